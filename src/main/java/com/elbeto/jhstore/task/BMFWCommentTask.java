/*
 * Submits a comment through BMFWApi.comment in the background and returns its Boolean. The result
 * stays null when errorType was already set or when the call throws MyException.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BMFWApi;

public class BMFWCommentTask extends
		BaseTask<String, Integer, Boolean> {

	private BMFWApi mApi;
	
	public BMFWCommentTask(UiChange uiChange,BMFWApi api) {		
		super(uiChange);
		mApi = api;
	}
	
	/**
	 * parms[0]=acessToken parms[1]=formId parms[2]=problemId
	 * parms[3]=commentContent
	 */
	@Override
	protected Boolean doInBackground(String... para) {
		Boolean result = null;
		if (errorType == null) {
			try {
				result = mApi.comment(para[0], para[1], para[2], para[3]);
			} catch (MyException e) {
				e.printStackTrace();
				// The failure's status code and message are kept in the inherited errorType, and
				// null is returned in place of a Boolean.
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}

}
