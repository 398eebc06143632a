/*
 * Runs a POI name search through UserApi, using the first parameter as the only input, and returns
 * the parsed results.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.PoiResultInfo;

import java.util.List;

/**
 * 请求小区bean
 */
public class POISearchNameTask extends
		BaseTask<String, Integer, List<PoiResultInfo>> {

	private UserApi mApi;

	public POISearchNameTask(UiChange uiChanged, UserApi api) {
		super(uiChanged);
		mApi = api;
	}

	@Override
	protected List<PoiResultInfo> doInBackground(String... para) {
		List<PoiResultInfo> result = null;

		// A preset errorType skips the search. A failed search leaves result null and errorType
		// filled.
		if (errorType == null) {
			try {
				 result= mApi.getSearchPoiName(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}

}
