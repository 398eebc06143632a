/*
 * Requests ZBYHShopInfo from ZBYHApi with three caller strings, returning it, or null with
 * errorType set when MyException is thrown.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.ZBYHApi;
import com.elbeto.jhstore.model.ZBYHShopInfo;

public class GetZBYHShopInfoTask extends BaseTask<String, Integer, ZBYHShopInfo> {
	
	private ZBYHApi mApi;
	
	public GetZBYHShopInfoTask(UiChange uiChange, ZBYHApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected ZBYHShopInfo doInBackground(String... para) {
		ZBYHShopInfo ret = null;
		// An errorType already set means no request and a null result, keeping the earlier error.
		if (errorType == null) {
			try {
				ret = mApi.getShopInfo(para[0], para[1], para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
