/*
 * Retrieves the YBSC exchange goods list from YBSCApi for one string, without paging, and records
 * a MyException in errorType while returning null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.YBSCApi;
import com.elbeto.jhstore.model.YBSCGoods;

import java.util.List;

public class GetYBSCExchangeListTask extends BaseTask<String, Integer, List<YBSCGoods>> {
	
	private YBSCApi mApi;
	
	public GetYBSCExchangeListTask(UiChange uiChange, YBSCApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected List<YBSCGoods> doInBackground(String... para) {
		List<YBSCGoods> ret = null;
		// Skipped with a null result when errorType was set before this method ran.
		if (errorType == null) {
			try {
				ret = mApi.getExchangeList(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
