/*
 * Fetches a CityCheckAllInfo from JHApi.getGPSCheckedList with four positional arguments. A preset
 * errorType skips the call.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.CityCheckAllInfo;

public class GetCheckGpsTask extends BaseTask<String, Integer, CityCheckAllInfo> {
	
	private JHApi mApi;

	public GetCheckGpsTask(UiChange uiChange, JHApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected CityCheckAllInfo doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				// Indexes 0 to 3 are read, so at least four strings are required.
				return mApi.getGPSCheckedList(para[0], para[1], para[2],
						para[3]);
			} catch (MyException e) {
				e.printStackTrace();
				// The exception's status code and message are kept in errorType, and the result is
				// null.
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
