/*
 * Fetches the full region tree through UserApi; the task parameters are ignored.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.AllAreasModel;

import java.util.List;

/**
 * 获取所有区的接口 包括连带的县
 */
public class GetAllAreaTask extends
		BaseTask<String, Integer, List<AllAreasModel>> {

	private UserApi mApi;

	public GetAllAreaTask(UiChange uiChanged, UserApi api) {
		super(uiChanged);
		mApi = api;
	}

	@Override
	protected List<AllAreasModel> doInBackground(String... para) {
		List<AllAreasModel> result = null;

		// When errorType is already set, the request is skipped and null is returned. Otherwise a
		// MyException is caught and recorded there with its status code and message, not rethrown.
		if (errorType == null) {
			try {
				 result= mApi.getAllArea();
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}

}
