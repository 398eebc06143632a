/*
 * Calls CarApi.changeNum with the first two arguments and returns its Boolean. The result is null
 * instead when errorType is already set, or when the call throws MyException, which then fills
 * errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.CarApi;

public class CarChangeNumTask extends BaseTask<String, Integer, Boolean> {
	private CarApi mApi;

	public CarChangeNumTask(UiChange uiChange, CarApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		if (errorType != null) {
			// Returning null rather than false keeps a skipped call distinct from a false answer.
			return null;
		} else {
			try {
				return mApi.changeNum(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}
}
