/*
 * Loads a VIPApplyInfo through VIPApi.getApplyInfo for the first argument. When errorType is
 * already non-null the API is skipped, and a MyException sets errorType and leaves the result
 * null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.model.VIPApplyInfo;

public class GetVIPApplyInfoTask extends
		BaseTask<String, Integer, VIPApplyInfo> {
	private VIPApi mApi;

	public GetVIPApplyInfoTask(UiChange uiChange, VIPApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected VIPApplyInfo doInBackground(String... para) {
		VIPApplyInfo result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getApplyInfo(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
