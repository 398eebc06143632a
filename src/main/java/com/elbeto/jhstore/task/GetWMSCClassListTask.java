/*
 * Retrieves the WMSC class list from WMSCApi for one string argument, with no paging state, and
 * converts any MyException into errorType and a null list.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.WMSCApi;
import com.elbeto.jhstore.model.WMSCClass;

import java.util.List;

public class GetWMSCClassListTask extends BaseTask<String, Integer, List<WMSCClass>> {
	
	private WMSCApi mApi;
	
	public GetWMSCClassListTask(UiChange uiChange, WMSCApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected List<WMSCClass> doInBackground(String... para) {
		List<WMSCClass> ret = null;
		if (errorType == null) {
			try {
				ret = mApi.getClassList(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				// The status code and message are kept so the failure can still be reported after
				// this method returns null.
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
