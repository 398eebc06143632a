/*
 * Fetches YBSCAllInfo from YBSCApi for the first parameter, turning a MyException into errorType
 * and a null result.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.YBSCApi;
import com.elbeto.jhstore.model.YBSCAllInfo;

public class GetYBSCAllInfoTask extends BaseTask<String, Integer, YBSCAllInfo> {
	
	private YBSCApi mApi;
	
	public GetYBSCAllInfoTask(UiChange uiChange, YBSCApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected YBSCAllInfo doInBackground(String... para) {
		YBSCAllInfo ret = null;
		// A pre-existing errorType skips the request entirely and the method returns null.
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
