/*
 * Sends para[0] to VIPApi.cancelApply and returns its Boolean. A non-null errorType on entry skips
 * the call, and a MyException has its status code and message put into errorType; both paths
 * return null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.VIPApi;

public class VIPCancelApplyTask extends BaseTask<String, Integer, Boolean> {

	private VIPApi mApi;

	public VIPCancelApplyTask(UiChange uiChange, VIPApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.cancelApply(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
