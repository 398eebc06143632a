/*
 * Loads one page of WMSC comments from WMSCApi using two caller strings and the PageBean fixed at
 * construction, returning null and setting errorType if the api throws MyException.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.WMSCApi;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetWMSCCommentListTask extends BaseTask<String, Integer, List<Comment>> {
	
	private WMSCApi mApi;
	private PageBean mPageBean;
	
	public GetWMSCCommentListTask(UiChange uiChange, WMSCApi api, PageBean pageBean) {
		super(uiChange);
		this.mApi = api;
		this.mPageBean = pageBean;
	}

	@Override
	protected List<Comment> doInBackground(String... para) {
		List<Comment> ret = null;
		if (errorType == null) {
			try {
				// Needs para[0] and para[1]; the PageBean reference from the constructor is passed
				// along.
				ret = mApi.getCommentList(para[0], para[1], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
