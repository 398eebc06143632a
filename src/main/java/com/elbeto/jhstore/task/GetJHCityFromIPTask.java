/*
 * Passes one string argument to JHApi.getCityFromIP and returns the string it yields, or null
 * after a failure recorded in errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;

public class GetJHCityFromIPTask  extends BaseTask<String, Integer, String>{
	private JHApi mApi;
	public GetJHCityFromIPTask(UiChange ui,JHApi api) {
		super(ui);
		this.mApi = api;
	}

	/**
	 * An errorType already set on entry skips the request and returns null. Arguments after
	 * para[0] are ignored.
	 */
	@Override
	protected String doInBackground(String... para) {
		
		String setUrl = null;
		if (errorType == null) {
			try {
				setUrl = mApi.getCityFromIP(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return setUrl;
	}

}
