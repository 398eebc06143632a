/*
 * Loads a ShopDetail object from JHApi for two string arguments, without paging.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.ShopDetail;

public class GetJHShopDetailTask extends BaseTask<String, Integer, ShopDetail>{
	private JHApi mApi;

	public GetJHShopDetailTask(UiChange ui,JHApi api) {
		super(ui);
		this.mApi = api;
	}

	/**
	 * Returns null without a request when errorType is non-null. A MyException from getShopDetail
	 * is printed and replaced by an ErrorType holding its status code and message.
	 */
	@Override
	protected ShopDetail doInBackground(String... para) {
		ShopDetail detail = null;
		if (errorType == null) {
			try {
				detail = mApi.getShopDetail(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return detail;
	}

}
