/*
 * Forwards four para strings to UserApi.findPassword and returns its Boolean, so callers must pass
 * at least four values. A preset errorType skips the request, and a MyException is turned into
 * errorType; either way null is returned.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class UserFindpasswordTask extends BaseTask<String, Integer, Boolean> {

	private UserApi mApi;

	public UserFindpasswordTask(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.findPassword(para[0], para[1], para[2], para[3]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
