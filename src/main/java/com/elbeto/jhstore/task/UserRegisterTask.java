/*
 * Passes six para strings, in order, to UserApi.register and returns its Boolean, so callers must
 * supply at least six. A preset errorType, or a MyException copied into errorType, makes the
 * result null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class UserRegisterTask extends BaseTask<String, Integer, Boolean> {

	private UserApi mApi;

	public UserRegisterTask(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.register(para[0], para[1], para[2], para[3], para[4], para[5]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
