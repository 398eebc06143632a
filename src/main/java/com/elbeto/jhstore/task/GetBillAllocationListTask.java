/*
 * Fetches the list of Allocation entries from BillApi.getAllocationList. Arguments passed to the
 * task are not used.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.Allocation;

import java.util.List;

public class GetBillAllocationListTask extends
		BaseTask<String, Integer, List<Allocation>> {

	private BillApi mApi;

	public GetBillAllocationListTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected List<Allocation> doInBackground(String... para) {
		// A preset errorType short-circuits the request.
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getAllocationList();
			} catch (MyException e) {
				e.printStackTrace();
				// The status code and message are copied from the exception so the error is still
				// available after the method returns null.
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}
}
