/*
 * Fetches getTTHTHCityMoudel entries from JHApi.getTTTHCityInfo. The request takes no input, so
 * any strings passed in para are ignored.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.getTTHTHCityMoudel;

import java.util.List;

public class GetTTTHCityTask extends
		BaseTask<String, Integer, List<getTTHTHCityMoudel>> {
	private JHApi mApi;

	public GetTTTHCityTask(UiChange uiChange, JHApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected List<getTTHTHCityMoudel> doInBackground(String... para) {
		List<getTTHTHCityMoudel> result = null;
		// Skipped when errorType is already set, in which case null is returned.
		if (super.errorType == null) {
			try {
				result = mApi.getTTTHCityInfo();
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
