/*
 * Fetches a BannerActiveChannel through JHApi in the background, passing three string parameters
 * and the PageBean given at construction. It returns null when errorType is set or the call throws
 * MyException.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.BannerActiveChannel;
import com.elbeto.jhstore.model.PageBean;

public class ActiveChannelAllInfoTask extends BaseTask<String, Integer, BannerActiveChannel> {

	private JHApi mApi;
	private PageBean mPageBean;
	
	public ActiveChannelAllInfoTask(UiChange uiChange,JHApi api,PageBean pageBean) {
		super(uiChange);
		mApi = api;
		mPageBean = pageBean;
	}
	@Override
	protected BannerActiveChannel doInBackground(String... para) {
		BannerActiveChannel result = null;
		// The base doInBackground runs first, and errorType is checked only after it returns, so
		// the API is called only if errorType is still null.
		super.doInBackground(para);
		if (errorType == null) {
			try {
				result = mApi.getChannelActiveInfo(para[0], para[1], para[2],mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}
	
}
