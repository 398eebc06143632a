/*
 * Fetches the Delivery list from BillApi.getDeliveryList using the first three arguments. If
 * errorType was already set, or a MyException occurs, the result is null. A caught exception's
 * status code and message go into errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.Delivery;

import java.util.List;

public class GetBillDeliveryListTask extends
		BaseTask<String, Integer, List<Delivery>> {

	private BillApi mApi;

	public GetBillDeliveryListTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected List<Delivery> doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getDeliveryList(para[0], para[1], para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
