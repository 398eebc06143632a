/*
 * Loads one page of ZBYH comments from ZBYHApi with two caller strings and the PageBean kept since
 * construction; a MyException gives a null list and a filled errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.ZBYHApi;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetZBYHCommentListTask extends BaseTask<String, Integer, List<Comment>> {
	
	private ZBYHApi mApi;
	private PageBean mPageBean;
	
	public GetZBYHCommentListTask(UiChange uiChange, ZBYHApi api, PageBean pageBean) {
		super(uiChange);
		this.mApi = api;
		this.mPageBean = pageBean;
	}

	@Override
	protected List<Comment> doInBackground(String... para) {
		List<Comment> ret = null;
		if (errorType == null) {
			try {
				// para[0] and para[1] are required; a shorter array throws before reaching the api
				// and is not caught here.
				ret = mApi.getCommentList(para[0], para[1], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
