/*
 * Sends para[0] and para[1] to UserApi.deleteAddress and returns its Boolean. It is null rather
 * than false if errorType was already set, or if a MyException was caught and stored there.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class UserDeleteAddress extends BaseTask<String, Integer, Boolean> {

	private UserApi mApi;

	public UserDeleteAddress(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.deleteAddress(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
