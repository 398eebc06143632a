/*
 * Hands the first three para strings to UserApi.uploadHeader and returns its Boolean. If errorType
 * is already set, nothing is sent. A MyException is recorded in errorType. Both cases return null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class UserUploadHeaderTask extends BaseTask<String, Integer, Boolean> {

	private UserApi mApi;

	public UserUploadHeaderTask(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.uploadHeader(para[0], para[1], para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
