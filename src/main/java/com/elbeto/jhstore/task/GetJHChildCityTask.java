/*
 * Asks JHApi for a child-city string given one argument, and records a MyException as an
 * ErrorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;

public class GetJHChildCityTask  extends BaseTask<String, Integer, String>{
	private JHApi mApi;

	public GetJHChildCityTask(UiChange ui,JHApi api) {
		super(ui);
		this.mApi = api;
	}

	/**
	 * Only para[0] is read, so one argument is enough. The result stays null whenever errorType is
	 * non-null on entry.
	 */
	@Override
	protected String doInBackground(String... para) {
		String seUrl = null;
		if (errorType == null) {
			try {
				seUrl = mApi.getChildCity(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return seUrl;
	}

}
