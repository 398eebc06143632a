/*
 * Fetches a BMFWAllInfo object from BMFWApi.getAllInfo, keyed by the first argument. A MyException
 * does not propagate: it becomes errorType and the method returns null, as it also does when
 * errorType was set beforehand.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BMFWApi;
import com.elbeto.jhstore.model.BMFWAllInfo;

public class GetBMFWAllInfoTask extends BaseTask<String, Integer, BMFWAllInfo> {

	private BMFWApi mApi;

	public GetBMFWAllInfoTask(UiChange uiChange, BMFWApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected BMFWAllInfo doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getAllInfo(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
