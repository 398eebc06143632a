/*
 * Loads one page of VIP card use records through VIPApi with the stored PageBean; a MyException
 * leaves the list null and fills errorType with its status code and message.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.VIPCardUse;

import java.util.List;

public class GetVIPUseListTask extends BaseTask<String, Integer, List<VIPCardUse>> {
	
	private VIPApi mApi;
	private PageBean mPageBean;
	
	public GetVIPUseListTask(UiChange uiChange, VIPApi api, PageBean pageBean) {
		super(uiChange);
		this.mApi = api;
		this.mPageBean = pageBean;
	}

	@Override
	protected List<VIPCardUse> doInBackground(String... para) {
		List<VIPCardUse> ret = null;
		// An errorType set earlier short-circuits the request, so the result stays null.
		if (errorType == null) {
			try {
				ret = mApi.getUseList(para[0], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
