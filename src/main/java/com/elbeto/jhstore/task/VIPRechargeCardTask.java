/*
 * Recharges a VIP card through VIPApi in the background step, passing the first three string
 * arguments and returning the VIPCard the call yields.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.model.VIPCard;

public class VIPRechargeCardTask extends
		BaseTask<String, Integer,VIPCard> {

	private VIPApi mApi;
	
	public VIPRechargeCardTask(UiChange uiChange,VIPApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected VIPCard doInBackground(String... para) {
		VIPCard result = null;
		// A non-null errorType at this point skips the call, so null is returned.
		if (errorType == null) {
			try {
				result = mApi.rechargeCard(para[0], para[1], para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}
}
