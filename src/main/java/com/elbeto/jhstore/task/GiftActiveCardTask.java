/*
 * Calls GiftApi.activeCard with three caller strings and returns the api's Boolean, or null with
 * errorType set on MyException.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.GiftApi;

public class GiftActiveCardTask extends BaseTask<String, Integer, Boolean> {

	private GiftApi mApi;

	public GiftActiveCardTask(UiChange uiChange, GiftApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		// The Boolean stays null, not false, when the call is skipped or fails, so null is a third
		// outcome besides true and false.
		Boolean ret = null;
		if (errorType == null) {
			try {
				ret = mApi.activeCard(para[0], para[1], para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
