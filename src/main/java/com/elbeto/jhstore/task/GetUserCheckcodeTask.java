/*
 * Requests a string from UserApi.getCheckcode using the first two arguments, so at least two
 * strings are required. A MyException is caught, printed and stored in errorType, and null is
 * returned.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class GetUserCheckcodeTask extends BaseTask<String, Integer, String> {
	private UserApi mApi;

	public GetUserCheckcodeTask(UiChange uiChange, UserApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected String doInBackground(String... para) {
		String result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getCheckcode(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
