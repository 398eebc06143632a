/*
 * Calls CarApi.joinCar with six positional arguments and returns its Boolean. A preset errorType,
 * or a MyException caught and stored in errorType, leaves the result null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.CarApi;

public class CarJoinCarTask extends BaseTask<String, Integer, Boolean> {
	private CarApi mApi;

	public CarJoinCarTask(UiChange uiChange, CarApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				// All six indexes are read, so fewer than six strings throws
				// ArrayIndexOutOfBoundsException, which is not caught here.
				return mApi.joinCar(para[0], para[1], para[2], para[3],
						para[4], para[5]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}
}
