/*
 * Calls UserApi.updateZfPassword with the first three para strings and returns its Boolean. A
 * non-null errorType on entry skips the call, and a MyException fills errorType with its status
 * code and message; both return null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class UserModifypasswordTask extends BaseTask<String, Integer, Boolean> {
    
	private UserApi mApi;
	
	public UserModifypasswordTask(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.updateZfPassword(para[0], para[1],para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}
	
}
