/*
 * Calls BillApi.uploadReback with the trimmed first argument and returns its string array. If
 * errorType is already set, the call is skipped. A MyException is stored in errorType as its
 * status code and message, and null is returned.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;

public class BillUploadImgTask extends BaseTask<String, Integer, String[]> {

	private BillApi mApi;

	public BillUploadImgTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected String[] doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				// trim() strips surrounding whitespace. A null first argument would throw
				// NullPointerException, which this catch does not handle.
				return mApi.uploadReback(para[0].trim());
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
