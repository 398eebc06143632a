/*
 * Loads an LLHDAllInfo object through LLHDApi.getAllInfo from one string argument.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.LLHDApi;
import com.elbeto.jhstore.model.LLHDAllInfo;

public class GetLLHDAllInfoTask  extends BaseTask<String, Integer, LLHDAllInfo>{
	private LLHDApi mApi;

	public GetLLHDAllInfoTask(UiChange ui,LLHDApi api) {
		super(ui);
		this.mApi = api;
	}

	/**
	 * Only para[0] is read. A preset errorType skips the call, and a MyException is printed and
	 * converted into an ErrorType with its status code and message, so null is returned in both
	 * cases.
	 */
	@Override
	protected LLHDAllInfo doInBackground(String... para) {
		LLHDAllInfo llhdAllInfo = null;
		if(errorType == null){
			try {
				llhdAllInfo = mApi.getAllInfo(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return llhdAllInfo;
	}

}
