/*
 * Forwards eleven para strings, para[0] through para[10] in order, to VIPApi.applyCard and returns
 * its Boolean. Passing fewer than eleven values throws on array access. A preset errorType or a
 * caught MyException gives null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.VIPApi;

public class VIPApplyCardTask extends BaseTask<String, Integer, Boolean> {

	private VIPApi mApi;

	public VIPApplyCardTask(UiChange uiChange, VIPApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.applyCard(para[0], para[1], para[2], para[3], para[4], para[5], para[6], para[7], para[8], para[9], para[10]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
