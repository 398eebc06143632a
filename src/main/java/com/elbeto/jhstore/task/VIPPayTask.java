/*
 * Sends a payment through VIPApi.pay with the first three string arguments in the background step.
 * It returns the reply string, or null when errorType was already set or the call fails.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.VIPApi;

public class VIPPayTask extends
		BaseTask<String, Integer, String> {

	private VIPApi mApi;
	
	public VIPPayTask(UiChange uiChange,VIPApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected String doInBackground(String... para) {
		String result = null;
		if (errorType == null) {
			try {
				result = mApi.pay(para[0], para[1], para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}
}
