/*
 * Fetches one page of VIP card expense records from VIPApi, using the PageBean held since
 * construction, and reports failure as a null result plus the inherited errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.VIPCardExpanse;

import java.util.List;

public class GetVIPExpanseListTask extends BaseTask<String, Integer, List<VIPCardExpanse>> {
	
	private VIPApi mApi;
	private PageBean mPageBean;
	
	public GetVIPExpanseListTask(UiChange uiChange, VIPApi api, PageBean pageBean) {
		super(uiChange);
		this.mApi = api;
		this.mPageBean = pageBean;
	}

	@Override
	protected List<VIPCardExpanse> doInBackground(String... para) {
		List<VIPCardExpanse> ret = null;
		// When errorType was already set, the api is skipped and null is returned.
		if (errorType == null) {
			try {
				// para needs at least one string; only para[0] is read.
				ret = mApi.getExpanseList(para[0], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
