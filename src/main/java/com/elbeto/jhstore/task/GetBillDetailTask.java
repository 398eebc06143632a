/*
 * Fetches a BillDetail from BillApi.getBillDetail for the first two arguments. A MyException does
 * not propagate: it is logged and stored in errorType, and null is returned, as it is when
 * errorType was already set.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.BillDetail;

public class GetBillDetailTask extends BaseTask<String, Integer, BillDetail> {

	private BillApi mApi;

	public GetBillDetailTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected BillDetail doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getBillDetail(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
