/*
 * Loads the list of CustomizeShopModule entries from CustomizeShopApi.getCustomShopInfo for the
 * first argument.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.CustomizeShopApi;
import com.elbeto.jhstore.model.CustomizeShopModule;

import java.util.List;

public class CustomizeShopTask extends
		BaseTask<String, Integer, List<CustomizeShopModule>> {

	private CustomizeShopApi mApi;

	public CustomizeShopTask(UiChange uiChange, CustomizeShopApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected List<CustomizeShopModule> doInBackground(String... para) {
		// An errorType set before this runs means the request is skipped entirely.
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getCustomShopInfo(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				// Failure is reported through errorType rather than by throwing, so a null return
				// with errorType set marks the error.
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
