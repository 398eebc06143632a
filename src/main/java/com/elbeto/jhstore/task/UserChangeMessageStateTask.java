/*
 * Calls UserApi.changeMessageState with para[0] and para[1], so at least two strings are required.
 * The Boolean result is null when errorType was set beforehand, or when a MyException was
 * converted into errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class UserChangeMessageStateTask extends BaseTask<String, Integer, Boolean> {

	private UserApi mApi;

	public UserChangeMessageStateTask(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.changeMessageState(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
