/*
 * Fetches the FAQ list from UserApi.getFAQList with no input, so para is ignored.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.FAQ;

import java.util.List;

public class GetUserFAQListTask extends BaseTask<String, Integer, List<FAQ>> {
	private UserApi mApi;

	public GetUserFAQListTask(UiChange uiChange, UserApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected List<FAQ> doInBackground(String... para) {
		List<FAQ> result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getFAQList();
			} catch (MyException e) {
				e.printStackTrace();
				// The caught exception becomes an ErrorType carrying its status code and message,
				// and result stays null.
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
