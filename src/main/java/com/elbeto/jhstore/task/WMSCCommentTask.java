/*
 * Posts a comment through WMSCApi with the first four string arguments in the background step,
 * yielding its Boolean result.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.WMSCApi;

public class WMSCCommentTask extends
		BaseTask<String, Integer, Boolean> {

	private WMSCApi mApi;
	
	public WMSCCommentTask(UiChange uiChange,WMSCApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean result = null;
		if (errorType == null) {
			try {
				// Needs at least four arguments; fewer throw ArrayIndexOutOfBoundsException, which
				// the MyException catch does not take.
				result =  mApi.comment(para[0], para[1], para[2], para[3]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}
}
