/*
 * Calls BillApi.getRefundGoods with six strings in the background and returns its Boolean. It
 * returns null when errorType was already set or when MyException is thrown.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;

public class BillRefundgoodsTask extends BaseTask<String, Integer,Boolean> {
	
	private BillApi mApi;
	
	public BillRefundgoodsTask(UiChange uiChange,BillApi api) {
		super(uiChange);
		mApi = api;		
	}
	
	@Override
	protected Boolean doInBackground(String... para) {
		Boolean result = null;
		if (errorType != null) {
			return null;
		}
		try {
			// para[0] to para[5] are passed unchanged and in order, so execute must be given at
			// least six arguments.
			result = mApi.getRefundGoods(para[0], para[1], para[2], para[3],
					para[4], para[5]);
			
		} catch (MyException e) {
			e.printStackTrace();
			errorType = new ErrorType(e.getStatusCode(), e.getMessage());
		}
		return result;
	}
	
}
