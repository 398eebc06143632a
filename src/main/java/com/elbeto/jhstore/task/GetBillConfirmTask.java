/*
 * Fetches a BillConfirm from BillApi.getConfirm with four positional arguments. A preset errorType
 * or a caught MyException gives null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.BillConfirm;

public class GetBillConfirmTask extends BaseTask<String, Integer, BillConfirm> {

	private BillApi mApi;

	public GetBillConfirmTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected BillConfirm doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				// All four indexes are read, so the task must be started with at least four
				// strings.
				return mApi.getConfirm(para[0], para[1], para[2], para[3]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
