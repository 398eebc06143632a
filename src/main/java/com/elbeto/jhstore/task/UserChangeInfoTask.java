/*
 * Hands five para strings, in their given order, to UserApi.changeInfo and returns its Boolean.
 * When errorType is already set, or a MyException is caught and stored in errorType, null is
 * returned instead of false.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class UserChangeInfoTask extends BaseTask<String, Integer, Boolean> {

	private UserApi mApi;

	public UserChangeInfoTask(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.changeInfo(para[0], para[1], para[2], para[3], para[4]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
