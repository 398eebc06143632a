/*
 * Fetches an ExpressGoodList from BillApi.getExpressType for the first argument. A MyException is
 * printed and converted into errorType from its status code and message. In that case, or if
 * errorType was already set, null is returned.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.ExpressGoodList;

public class ExpressTypeTask extends BaseTask<String, Integer, ExpressGoodList> {

	private BillApi mApi;

	public ExpressTypeTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected ExpressGoodList doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getExpressType(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
