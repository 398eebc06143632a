/*
 * Retrieves a list of HousekeeperInfo from ReplyApi for one caller string, turning a MyException
 * into errorType and a null list.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.ReplyApi;
import com.elbeto.jhstore.model.HousekeeperInfo;

import java.util.List;

public class HouserkeeperInfoTask extends BaseTask<String, Integer, List<HousekeeperInfo>> {

	private ReplyApi mApi;

	public HouserkeeperInfoTask(UiChange uiChange, ReplyApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected List<HousekeeperInfo> doInBackground(String... para) {
		List<HousekeeperInfo> ret = null;
		// Skipped with a null result if errorType was set before this method ran.
		if (errorType == null) {
			try {
				ret = mApi.getHousekeepInfoList(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
