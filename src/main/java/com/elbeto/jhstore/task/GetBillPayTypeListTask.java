/*
 * Fetches the PayType list from BillApi.getPayTypeList for the first argument. If errorType is
 * already set, no request is made. A MyException is printed, its status code and message are
 * stored in errorType, and null is returned.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.PayType;

import java.util.List;

public class GetBillPayTypeListTask extends
		BaseTask<String, Integer, List<PayType>> {

	private BillApi mApi;

	public GetBillPayTypeListTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected List<PayType> doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getPayTypeList(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
