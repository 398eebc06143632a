/*
 * Passes para[0] and para[1] to UserApi.defaultAddress and returns the Boolean. A preset errorType
 * means no request is made. A MyException is recorded in errorType with its status code and
 * message. Both cases leave null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class UserDefaultAddress extends BaseTask<String, Integer, Boolean> {

	private UserApi mApi;

	public UserDefaultAddress(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.defaultAddress(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
