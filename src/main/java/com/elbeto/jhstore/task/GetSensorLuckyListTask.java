/*
 * Retrieves a SensorLucky result from SensorApi.getLuckyList using the first string argument, with
 * API failures stored in the inherited errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.SensorApi;
import com.elbeto.jhstore.model.SensorLucky;

public class GetSensorLuckyListTask extends
		BaseTask<String, Integer, SensorLucky> {
	private SensorApi mApi;

	public GetSensorLuckyListTask(UiChange uiChange, SensorApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected SensorLucky doInBackground(String... para) {
		SensorLucky result = null;
		// A pre-existing errorType skips the request entirely, so the method returns null without
		// contacting the API.
		if (super.errorType == null) {
			try {
				result = mApi.getLuckyList(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
