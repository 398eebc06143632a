/*
 * Passes the first two arguments to CustomizeShopApi.delOraddOupCustomShopInfo and returns its
 * Integer result. A null return means either errorType was preset and no call was made, or the
 * call threw MyException, which errorType now holds.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.CustomizeShopApi;

public class DelAddUpCustomizeShopTask extends BaseTask<String, Integer, Integer> {
	
	private CustomizeShopApi mApi;

	public DelAddUpCustomizeShopTask(UiChange uiChange, CustomizeShopApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Integer doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.delOraddOupCustomShopInfo(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
