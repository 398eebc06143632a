/*
 * Fetches one MyWeal record through GiftApi.getWelfareDetail, keyed by the first string argument.
 * On MyException the stack trace is printed, errorType records the status code and message, and
 * null is returned.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.GiftApi;
import com.elbeto.jhstore.model.MyWeal;

public class GetMyWelfareDetailTask extends BaseTask<String, Integer, MyWeal> {
	private GiftApi mApi;

	public GetMyWelfareDetailTask(UiChange uiChange, GiftApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected MyWeal doInBackground(String... para) {
		MyWeal result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getWelfareDetail(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
