/*
 * Fetches the region display string through UserApi and returns it as an AllAreasModel. A
 * MyException is not rethrown but stored in the inherited errorType with its status code and
 * message, leaving the result null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.AllAreasModel;

/**
 * 获取区域显示字符串
 */
public class AreaShowStringTask extends
		BaseTask<String, Integer, AllAreasModel> {

	private UserApi mApi;

	public AreaShowStringTask(UiChange uiChanged, UserApi api) {
		super(uiChanged);
		mApi = api;
	}

	@Override
	protected AllAreasModel doInBackground(String... para) {
		AllAreasModel result = null;

		if (errorType == null) {
			try {
				result = mApi.getShowAreaString();
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}

}
