/*
 * Fetches a VIPCard from VIPApi.getCardInfo for the first argument. A MyException is printed and
 * converted into an ErrorType carrying its status code and message, and null is returned.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.model.VIPCard;

public class GetVIPCardInfoTask extends BaseTask<String, Integer, VIPCard> {
	private VIPApi mApi;

	public GetVIPCardInfoTask(UiChange uiChange, VIPApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected VIPCard doInBackground(String... para) {
		VIPCard result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getCardInfo(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
