/*
 * Sends order comment data through BillApi.commentBill in the background and returns its Boolean.
 * It returns null when errorType was already set or when MyException is thrown.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;

public class BillCommentBillTask extends BaseTask<String, Integer, Boolean> {

	private BillApi mApi;
	
	public BillCommentBillTask(UiChange uiChange,BillApi api) {
		super(uiChange);
		mApi = api;
	}
	
	/**
	 * parms[0]=acessToken , parms[1]=orderId, parms[2]=data;
	 */
	@Override
	protected Boolean doInBackground(String... para) {
		Boolean result = null;
		if (errorType == null) {
			try {
				result = mApi.commentBill(para[0],para[1],para[2]);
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
