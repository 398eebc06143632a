/*
 * Fetches an Express object from BillApi.getExpress with the first two arguments. It returns null,
 * with errorType set, when the call throws MyException or when errorType was set before the run.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.Express;

public class GetBillExpressTask extends BaseTask<String, Integer, Express> {

	private BillApi mApi;

	public GetBillExpressTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Express doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getExpress(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
