/*
 * Returns the User that UserApi.login yields for para[0] and para[1]. No request is made if
 * errorType is already set, and a MyException is stored as errorType; callers then receive a null
 * User.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.User;

public class UserLoginTask extends BaseTask<String, Integer, User> {

	private UserApi mApi;

	public UserLoginTask(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected User doInBackground(String... para) {
		User user = null;
		if (errorType != null) {

		} else {
			try {
				user = mApi.login(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return user;
	}

}
