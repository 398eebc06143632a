/*
 * Runs a POI search through UserApi with five string parameters, returning a POIsearchBean or
 * null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.poi.bean.POIsearchBean;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;

/**
 * poi搜索的接口
 */
public class POISearchTask extends BaseTask<String, Integer, POIsearchBean> {

	private UserApi mApi;

	public POISearchTask(UiChange uiChanged, UserApi api) {
		super(uiChanged);
		mApi = api;
	}

	@Override
	protected POIsearchBean doInBackground(String... para) {
		POIsearchBean result = null;

		if (errorType == null) {
			try {
				// Needs at least five strings in para, passed in order. A MyException is recorded
				// in errorType instead of being rethrown.
				result = mApi.getSearchPoi(para[0], para[1], para[2], para[3], para[4]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}

}
