/*
 * Loads a list of BannerChannel items from JHApi.getBannerListChannel in the background, keyed by
 * one string. It returns null when errorType was already set or when the call throws MyException.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.BannerChannel;

import java.util.List;

public class BannerChannelListTask extends BaseTask<String, Integer, List<BannerChannel>> {

	private JHApi mApi;
	
	public BannerChannelListTask(UiChange uiChange,JHApi api) {
		super(uiChange);
		mApi = api;
	}
	@Override
	protected List<BannerChannel> doInBackground(String... para) {
		List<BannerChannel> result = null;
		if (errorType == null) {
			try {
				// Only para[0] is read, so at least one argument must be passed to execute; any
				// extra ones are ignored.
				result = mApi.getBannerListChannel(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}
	
}
