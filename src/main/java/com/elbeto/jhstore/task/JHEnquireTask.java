/*
 * Calls JHApi.enquire with four caller strings and returns its Boolean, or null with errorType
 * filled when MyException is thrown.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;

public class JHEnquireTask extends BaseTask<String, Integer, Boolean> {

	private JHApi mApi;

	public JHEnquireTask(UiChange uiChange, JHApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean ret = null;
		if (errorType == null) {
			try {
				// para must hold at least four strings.
				ret = mApi.enquire(para[0],para[1],para[2], para[3]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}
}
