/*
 * Calls BillApi.deleteOrder with two strings in the background and returns its Boolean. It returns
 * null when errorType was already set or when MyException is thrown.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;

public class BillDeleteOrderTask extends BaseTask<String, Integer, Boolean> {

	private BillApi mApi;
	
	public BillDeleteOrderTask(UiChange uiChange,BillApi api) {
		super(uiChange);
		mApi = api;
	}
	
	@Override
	protected Boolean doInBackground(String... para) {
		Boolean result = null;
		if (errorType == null) {
			try {
				// Only para[0] and para[1] are read, so at least two arguments must be passed to
				// execute.
				result = mApi.deleteOrder(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}
	
}
