/*
 * Asks VIPApi.getApplyCardCharge for a String answer from two caller strings, returning it, or
 * null with errorType set on failure.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.VIPApi;

public class GetVIPcardRechargeTask extends BaseTask<String, Integer, String> {

	private VIPApi mApi;

	public GetVIPcardRechargeTask(UiChange uiChange, VIPApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected String doInBackground(String... para) {
		String ret = null;
		if (errorType == null) {
			try {
				// Reads para[0] and para[1], so at least two strings must be passed.
				ret = mApi.getApplyCardCharge(para[0],para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
