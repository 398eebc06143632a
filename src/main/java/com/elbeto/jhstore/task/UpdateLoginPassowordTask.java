/*
 * Forwards the first five para strings, in order, to UserApi.modifyPassword and returns its
 * Boolean. Passing fewer than five strings makes the array access throw. A preset errorType or a
 * caught MyException gives null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class UpdateLoginPassowordTask extends BaseTask<String, Integer, Boolean> {

	private UserApi mApi;

	public UpdateLoginPassowordTask(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.modifyPassword(para[0], para[1], para[2], para[3], para[4]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
