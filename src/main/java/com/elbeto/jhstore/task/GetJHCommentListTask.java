/*
 * Fetches one page of Comment entries through JHApi for two string arguments and the PageBean
 * supplied at construction.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetJHCommentListTask extends BaseTask<String, Integer,  List<Comment>>{
	private JHApi mApi;
	private PageBean mPageBean;
	
	
	
	public GetJHCommentListTask(UiChange ui,JHApi api, PageBean bean) {
		super(ui);
		this.mApi = api;
		this.mPageBean = bean;
	}



	/**
	 * Reads para[0] and para[1], so at least two arguments are required. A preset errorType or a
	 * MyException from getCommentList both end in a null return; in the second case errorType is
	 * filled first.
	 */
	@Override
	protected  List<Comment> doInBackground(String... para) {
		List<Comment> list2 = null;
		if (errorType == null) {
			try {
				list2 = mApi.getCommentList(para[0], para[1], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return list2;
	}

}
