/*
 * Sends eight strings to ReplyApi.getAddReplyuser in the background and returns the AddApplyInfo
 * it gives. It returns null when errorType was already set or when the call throws MyException.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.ReplyApi;
import com.elbeto.jhstore.model.AddApplyInfo;

public class AddReplyTask extends BaseTask<String, Integer,AddApplyInfo> {
	
	private ReplyApi mApi;
	
	public AddReplyTask(UiChange uiChange,ReplyApi api) {
		super(uiChange);
		mApi = api;		
	}
	@Override
	protected AddApplyInfo doInBackground(String... para) {
		AddApplyInfo result = null;
		if (errorType != null) {
			return null;
		}
		try {
			// Each of para[0] to para[7] is trimmed, so all eight must be present and non-null;
			// only MyException is caught here.
			result = mApi.getAddReplyuser(para[0].trim(), para[1].trim(), para[2].trim(), para[3].trim(),
					para[4].trim(), para[5].trim(), para[6].trim(), para[7].trim());
			
		} catch (MyException e) {
			e.printStackTrace();
			errorType = new ErrorType(e.getStatusCode(), e.getMessage());
		}
		return result;
	}
	
}
