/*
 * Calls the VIPApi lost-card operation with the first two string arguments in the task's
 * background step, returning its Boolean, or null on failure.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.VIPApi;

public class VIPLostCardTask extends
		BaseTask<String, Integer, Boolean> {

	private VIPApi mApi;
	
	public VIPLostCardTask(UiChange uiChange,VIPApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean result = null;
		if (errorType == null) {
			try {
				result = mApi.lostCard(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				// The status code and message are kept in the inherited errorType, and the result
				// stays null.
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}
}
