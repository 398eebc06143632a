/*
 * Returns the RefundReason list from BillApi.getRefundExpressType. Arguments passed to the task
 * are ignored.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.RefundReason;

import java.util.List;

public class GetBillLogisticsTask extends BaseTask<String, Integer, List<RefundReason>>{

	private BillApi mApi;
	
	public GetBillLogisticsTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected List<RefundReason> doInBackground(String... para) {
		// A preset errorType skips the request.
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getRefundExpressType();
			} catch (MyException e) {
				e.printStackTrace();
				// Keeping the status code and message lets the failure be reported after null is
				// returned.
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
