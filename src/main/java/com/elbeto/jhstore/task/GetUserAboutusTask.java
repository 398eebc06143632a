/*
 * Retrieves a string from UserApi.getAboutUs without reading para. A MyException is printed and
 * recorded in errorType, and the method then returns null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class GetUserAboutusTask extends BaseTask<String, Integer, String> {
	private UserApi mApi;

	public GetUserAboutusTask(UiChange uiChange, UserApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected String doInBackground(String... para) {
		String result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getAboutUs();
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
