/*
 * Calls VIPApi.bindCard with three para strings and returns its Boolean.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.VIPApi;

public class VIPBindCardTask extends BaseTask<String, Integer, Boolean> {

	private VIPApi mApi;

	public VIPBindCardTask(UiChange uiChange, VIPApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		// Starts at false, so a preset errorType or a caught MyException yields false rather than
		// null. The value alone does not show whether the request ran; errorType must be checked.
		Boolean b = false;
		if (errorType != null) {

		} else {
			try {
				b = mApi.bindCard(para[0], para[1], para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
				b = false;
			}
		}
		return b;
	}

}
