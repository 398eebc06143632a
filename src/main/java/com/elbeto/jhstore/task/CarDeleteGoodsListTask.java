/*
 * Calls CarApi.deleteGoodsList with the first two arguments and returns its Boolean. A MyException
 * is caught and turned into errorType, leaving a null result. An errorType set before the run also
 * yields null, with no call made.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.CarApi;

public class CarDeleteGoodsListTask extends BaseTask<String, Integer, Boolean> {
	private CarApi mApi;

	public CarDeleteGoodsListTask(UiChange uiChange, CarApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.deleteGoodsList(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}
}
