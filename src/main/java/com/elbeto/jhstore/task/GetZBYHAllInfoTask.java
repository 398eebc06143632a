/*
 * Fetches ZBYHAllInfo from ZBYHApi for the first parameter; on MyException it returns null and
 * stores the status code and message in errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.ZBYHApi;
import com.elbeto.jhstore.model.ZBYHAllInfo;

public class GetZBYHAllInfoTask extends BaseTask<String, Integer, ZBYHAllInfo> {
	
	private ZBYHApi mApi;
	
	public GetZBYHAllInfoTask(UiChange uiChange, ZBYHApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected ZBYHAllInfo doInBackground(String... para) {
		ZBYHAllInfo ret = null;
		// The api is not called while errorType is non-null.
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
