/*
 * Sends feedback data through BillApi.feedback in the background and returns its Boolean. It
 * returns null when errorType was already set or when MyException is thrown.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;

public class BillFeedbackTask extends BaseTask<String, Integer, Boolean> {

	private BillApi mApi;
	
	public BillFeedbackTask(UiChange uiChange,BillApi api) {
		super(uiChange);
		mApi = api;
	}
	/**
	 * parms[0]=acessToken , parms[1]=data;
	 */
	@Override
	protected Boolean doInBackground(String... para) {
		Boolean result = null;
		if (errorType == null) {
			try {
				result = mApi.feedback(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				// The failure's status code and message are kept in the inherited errorType, and
				// the task returns null in place of a Boolean.
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}
	
}
