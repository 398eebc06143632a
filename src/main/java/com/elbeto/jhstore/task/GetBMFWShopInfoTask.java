/*
 * Fetches a BMFWShopInfo from BMFWApi.getShopInfo using the first two arguments. If errorType is
 * non-null before the run, the call is skipped. A MyException is logged, copied into errorType,
 * and the result is null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BMFWApi;
import com.elbeto.jhstore.model.BMFWShopInfo;

public class GetBMFWShopInfoTask extends BaseTask<String, Integer, BMFWShopInfo> {
	
	private BMFWApi mApi;

	public GetBMFWShopInfoTask(UiChange uiChange, BMFWApi api) {
		super(uiChange);
		mApi=api;
	}

	@Override
	protected BMFWShopInfo doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getShopInfo(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
