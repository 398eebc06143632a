/*
 * Calls GiftApi.getGetwelfare with four caller strings and returns its String answer, or null with
 * errorType filled when the call throws MyException.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.GiftApi;

public class GetWelfareTask extends BaseTask<String, Integer, String> {

	private GiftApi mApi;

	public GetWelfareTask(UiChange uiChange, GiftApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected String doInBackground(String... para) {
		String ret = null;
		if (errorType == null) {
			try {
				// para must hold at least four strings.
				ret = mApi.getGetwelfare(para[0], para[1], para[2], para[3]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
