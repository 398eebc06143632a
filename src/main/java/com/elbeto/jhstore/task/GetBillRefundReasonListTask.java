/*
 * Fetches the RefundReason list from BillApi.getRefundReasonList without using the task's
 * arguments. A non-null errorType before the run skips the request. A MyException is logged and
 * recorded in errorType. Both paths return null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.RefundReason;

import java.util.List;

public class GetBillRefundReasonListTask extends
		BaseTask<String, Integer, List<RefundReason>> {
	private BillApi mApi;

	public GetBillRefundReasonListTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected List<RefundReason> doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getRefundReasonList();
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
