/*
 * Places an order by passing thirteen string parameters in order to BillApi.order. A MyException
 * becomes errorType, so the UI gets null and a toast.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;

/**
 * 单个商品下单
 */
public class BillOrderTask extends BaseTask<String, Integer, String[]> {

	private BillApi mApi;

	public BillOrderTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected String[] doInBackground(String... para) {
		String[] result = null;
		// Skips the request when an error was already recorded; fewer than thirteen parameters
		// makes the call throw.
		if (errorType != null) {
			return null;
		}
		try {
			result = mApi.order(para[0], para[1], para[2], para[3], para[4],
					para[5], para[6], para[7], para[8], para[9], para[10],
					para[11], para[12]);
		} catch (MyException e) {
			e.printStackTrace();
			errorType = new ErrorType(e.getStatusCode(), e.getMessage());
		}
		return result;
	}

}
