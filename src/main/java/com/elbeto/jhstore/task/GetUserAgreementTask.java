/*
 * Obtains a string from UserApi.getAgreement and does not read para. When errorType is already
 * set, or the API throws MyException, the method returns null and the error is held in errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class GetUserAgreementTask extends BaseTask<String, Integer, String> {
	private UserApi mApi;

	public GetUserAgreementTask(UiChange uiChange, UserApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected String doInBackground(String... para) {
		String result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getAgreement();
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
