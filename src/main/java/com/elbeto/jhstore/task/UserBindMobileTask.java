/*
 * Sends the first three para strings to UserApi.bindMobile and returns its Boolean. A non-null
 * errorType skips the call, and a MyException becomes errorType; both give null rather than false.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class UserBindMobileTask extends BaseTask<String, Integer, Boolean> {

	private UserApi mApi;

	public UserBindMobileTask(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.bindMobile(para[0], para[1], para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
