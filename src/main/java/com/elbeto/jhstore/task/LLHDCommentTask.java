/*
 * Sends four caller strings to LLHDApi.comment and returns its Boolean, or null with errorType set
 * when MyException is thrown.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.LLHDApi;

public class LLHDCommentTask extends BaseTask<String, Integer, Boolean> {

	private LLHDApi mApi;

	public LLHDCommentTask(UiChange uiChange, LLHDApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		// Null, not false, marks a skipped or failed call.
		Boolean ret = null;
		if (errorType == null) {
			try {
				ret = mApi.comment(para[0], para[1], para[2], para[3]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
