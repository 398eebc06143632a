/*
 * Obtains a string from UserApi.getSpecialTell and takes nothing from para. Errors from the API
 * are kept in errorType and produce a null return instead of an exception.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class GetUserSpecialTellTask extends BaseTask<String, Integer, String> {
	private UserApi mApi;

	public GetUserSpecialTellTask(UiChange uiChange, UserApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected String doInBackground(String... para) {
		String result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getSpecialTell();
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
