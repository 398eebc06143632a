/*
 * Sends para[0] to BillApi.getPayThreePay and returns its Boolean. It returns null when errorType
 * was already set, or when MyException was thrown, whose status code and message are then copied
 * into errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;

public class PayThreePayTask extends BaseTask<String, Integer, Boolean> {

	private BillApi mApi;

	public PayThreePayTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.getPayThreePay(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
