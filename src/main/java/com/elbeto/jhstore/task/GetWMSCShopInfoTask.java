/*
 * Requests WMSCShopInfo from WMSCApi with two caller strings and returns it, or null with
 * errorType set when MyException is thrown.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.WMSCApi;
import com.elbeto.jhstore.model.WMSCShopInfo;

public class GetWMSCShopInfoTask extends BaseTask<String, Integer, WMSCShopInfo> {
	
	private WMSCApi mApi;
	
	public GetWMSCShopInfoTask(UiChange uiChange, WMSCApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected WMSCShopInfo doInBackground(String... para) {
		WMSCShopInfo ret = null;
		// No request is made if errorType is already set, so an earlier error is never
		// overwritten.
		if (errorType == null) {
			try {
				ret = mApi.getShopInfo(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
