/*
 * Loads a BannerChannel through JHApi.getLeapBannerChannel from two string arguments.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.BannerChannel;

public class GetLeapShopTask  extends BaseTask<String, Integer, BannerChannel>{
	private JHApi mApi;
	public GetLeapShopTask(UiChange ui,JHApi api) {
		super(ui);
		this.mApi = api;
	}

	/**
	 * Calls the superclass step first and discards its return value. errorType is checked only
	 * after that, so the API request runs only if errorType is still null, and a MyException then
	 * fills errorType and leaves the result null.
	 */
	@Override
	protected BannerChannel doInBackground(String... para) {
		super.doInBackground(para);
		BannerChannel bannerChannel = null;
		if (errorType == null) {
			try {
				bannerChannel = mApi.getLeapBannerChannel(para[0],para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return bannerChannel;
	}

}
