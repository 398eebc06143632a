/*
 * Gets a list of ZBYHShopCouponsModule entries from ZBYHApi.getShopOrCoupons for two caller
 * strings, with no paging, and converts a MyException into errorType and a null list.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.ZBYHApi;
import com.elbeto.jhstore.model.ZBYHShopCouponsModule;

import java.util.List;

public class GetZBYHShoporCouponsTask extends BaseTask<String, Integer, List<ZBYHShopCouponsModule>> {
	
	private ZBYHApi mApi;
	
	public GetZBYHShoporCouponsTask(UiChange uiChange, ZBYHApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected List<ZBYHShopCouponsModule> doInBackground(String... para) {
		List<ZBYHShopCouponsModule> ret = null;
		if (errorType == null) {
			try {
				// Reads para[0] and para[1]; the list is returned as the api gives it.
				ret = mApi.getShopOrCoupons(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
