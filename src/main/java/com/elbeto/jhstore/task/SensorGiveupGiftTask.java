/*
 * Passes para[0] and para[1] to SensorApi.giveupGift and returns its Boolean, so callers must
 * supply at least two strings. A preset errorType, or a caught MyException recorded in errorType,
 * yields null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.SensorApi;

public class SensorGiveupGiftTask extends BaseTask<String, Integer, Boolean> {

	private SensorApi mApi;

	public SensorGiveupGiftTask(UiChange uiChange, SensorApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean b = null;
		if (errorType != null) {

		} else {
			try {
				b = mApi.giveupGift(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return b;
	}

}
