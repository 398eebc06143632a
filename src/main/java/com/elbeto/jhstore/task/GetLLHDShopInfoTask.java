/*
 * Loads an LLHDShopInfo object through LLHDApi.getShopInfo from two string arguments.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.LLHDApi;
import com.elbeto.jhstore.model.LLHDShopInfo;

public class GetLLHDShopInfoTask extends BaseTask<String, Integer, LLHDShopInfo>{
	private LLHDApi mApi;
	public GetLLHDShopInfoTask(UiChange ui,LLHDApi api) {
		super(ui);
		this.mApi = api;
	}


	/**
	 * With errorType already set the request is skipped. Otherwise a MyException is printed and
	 * its status code and message become errorType; the method returns null in both failure paths.
	 */
	@Override
	protected LLHDShopInfo doInBackground(String... para) {
		LLHDShopInfo llhdShopInfo = null;
		if (errorType == null) {
			try {
				llhdShopInfo = mApi.getShopInfo(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return llhdShopInfo;
	}

}
