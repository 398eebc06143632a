/*
 * Loads a YBSCParamater detail object from YBSCApi for one caller string; on MyException the
 * result is null and errorType holds the status code and message.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.YBSCApi;
import com.elbeto.jhstore.model.YBSCParamater;

public class GetYBSCDetailTask extends BaseTask<String, Integer, YBSCParamater> {
	
	private YBSCApi mApi;
	
	public GetYBSCDetailTask(UiChange uiChange, YBSCApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected YBSCParamater doInBackground(String... para) {
		YBSCParamater ret = null;
		if (errorType == null) {
			try {
				// Only para[0] is read; extra strings are ignored.
				ret = mApi.getDetail(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
