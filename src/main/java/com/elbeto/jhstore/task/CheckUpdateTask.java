/*
 * Fetches update data through UserApi.getAppUpdate and ignores any arguments passed to the task.
 * Returns null when errorType was already set, or when the call throws MyException, whose status
 * code and message are then kept in errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.Update;

public class CheckUpdateTask extends BaseTask<String, Integer, Update> {
	private UserApi mApi;

	public CheckUpdateTask(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Update doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getAppUpdate();
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}
}
