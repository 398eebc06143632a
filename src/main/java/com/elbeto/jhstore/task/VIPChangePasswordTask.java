/*
 * Passes three para strings to VIPApi.changePassword and returns its Boolean. It returns null when
 * errorType was already set, or when a MyException was caught and stored in errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.VIPApi;

public class VIPChangePasswordTask extends BaseTask<String, Integer, Boolean> {

	private VIPApi mApi;

	public VIPChangePasswordTask(UiChange uiChange, VIPApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.changePassword(para[0], para[1], para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
