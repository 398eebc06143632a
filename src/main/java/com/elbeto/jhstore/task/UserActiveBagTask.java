/*
 * Passes para[0] and para[1] to UserApi.activeBag and returns its Boolean. It returns null when
 * errorType was already set, or when a MyException was caught and copied into errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class UserActiveBagTask extends BaseTask<String, Integer, Boolean> {

	private UserApi mApi;

	public UserActiveBagTask(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.activeBag(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
