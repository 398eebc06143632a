/*
 * Fetches a string from UserApi.getOnlineHelp without reading para. The call is skipped when
 * errorType is already set, and a MyException is printed and stored in errorType; both cases
 * return null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

public class GetUserOnlineHelpTask extends BaseTask<String, Integer, String> {
	private UserApi mApi;

	public GetUserOnlineHelpTask(UiChange uiChange, UserApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected String doInBackground(String... para) {
		String result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getOnlineHelp();
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
