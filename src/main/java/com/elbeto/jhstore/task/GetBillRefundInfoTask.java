/*
 * Fetches a RefundInfo from BillApi.getRefundInfo using the first two arguments, each trimmed.
 * Errors end in a null result with errorType set.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.RefundInfo;

public class GetBillRefundInfoTask extends BaseTask<String, Integer, RefundInfo> {

	private BillApi mApi;
	
	public GetBillRefundInfoTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected RefundInfo doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				// trim() strips leading and trailing whitespace. A null argument throws
				// NullPointerException, which is not caught.
				return mApi.getRefundInfo(para[0].trim(),para[1].trim());
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
