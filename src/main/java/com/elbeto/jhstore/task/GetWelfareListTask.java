/*
 * Fetches a page of MyWeal entries from GiftApi for one string and the PageBean given at
 * construction, storing any MyException as errorType and returning null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.GiftApi;
import com.elbeto.jhstore.model.MyWeal;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetWelfareListTask extends BaseTask<String, Integer, List<MyWeal>> {
	
	private GiftApi mApi;
	private PageBean mPageBean;
	
	public GetWelfareListTask(UiChange uiChange, GiftApi api, PageBean pageBean) {
		super(uiChange);
		this.mApi = api;
		this.mPageBean = pageBean;
	}

	@Override
	protected List<MyWeal> doInBackground(String... para) {
		List<MyWeal> ret = null;
		if (errorType == null) {
			try {
				// Only MyException is caught; any other exception from getWelfareList propagates
				// out of this method.
				ret = mApi.getWelfareList(para[0], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
