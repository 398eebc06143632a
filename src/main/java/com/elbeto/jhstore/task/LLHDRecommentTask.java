/*
 * Sends four caller strings to LLHDApi.recomment and returns the Boolean result, or null with
 * errorType filled from a caught MyException.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.LLHDApi;

public class LLHDRecommentTask extends BaseTask<String, Integer, Boolean> {

	private LLHDApi mApi;

	public LLHDRecommentTask(UiChange uiChange, LLHDApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean ret = null;
		// When errorType is already non-null the api is skipped and null is returned.
		if (errorType == null) {
			try {
				ret = mApi.recomment(para[0], para[1], para[2], para[3]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
