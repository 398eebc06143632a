/*
 * Loads a User from UserApi.getUserInfo for the first argument. A MyException is printed and
 * recorded in errorType with its status code and message, and the method returns null instead.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.User;

public class GetUserInfoTask extends BaseTask<String, Integer, User> {
	private UserApi mApi;

	public GetUserInfoTask(UiChange uiChange, UserApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected User doInBackground(String... para) {
		User result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getUserInfo(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
