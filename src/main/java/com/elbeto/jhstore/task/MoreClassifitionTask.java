/*
 * Calls MoreClassApi.getMoreList and returns its list. If errorType is already set, no call is
 * made. A MyException is turned into errorType. Both cases return null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.MoreClassApi;
import com.elbeto.jhstore.model.MoreClassifitionMoudel;

import java.util.List;

public class MoreClassifitionTask extends BaseTask<String, Integer, List<MoreClassifitionMoudel>> {

	private MoreClassApi mAPi;

	public MoreClassifitionTask(UiChange uiChange , MoreClassApi api) {
		super(uiChange);
		mAPi = api;
	}
	@Override
	protected List<MoreClassifitionMoudel> doInBackground(String... para) {
		List<MoreClassifitionMoudel> list = null;
		if (errorType != null) {

		} else {
			try {

				// No para value is read here, so any strings passed to the task are ignored.
				list = mAPi.getMoreList();

			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return list;
	}

}
