/*
 * Fetches a WMSCAllInfo from WMSCApi for the first parameter; a MyException becomes errorType with
 * its status code and message, and the result stays null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.WMSCApi;
import com.elbeto.jhstore.model.WMSCAllInfo;

public class GetWMSCAllInfoTask extends BaseTask<String, Integer, WMSCAllInfo> {
	
	private WMSCApi mApi;
	
	public GetWMSCAllInfoTask(UiChange uiChange, WMSCApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected WMSCAllInfo doInBackground(String... para) {
		WMSCAllInfo ret = null;
		// Skipped when errorType is already non-null, yielding null.
		if (errorType == null) {
			try {
				ret = mApi.getAllInfo(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
