/*
 * Fetches one page of Comment entries through LLHDApi, from two string arguments and the PageBean
 * supplied at construction.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.LLHDApi;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetLLHDCommentListTask extends BaseTask<String, Integer,  List<Comment>>{
	private LLHDApi mApi;
	private PageBean mPageBean;
	
	
	public GetLLHDCommentListTask(UiChange ui,LLHDApi api, PageBean bean) {
		super(ui);
		this.mApi = api;
		this.mPageBean = bean;
	}


	/**
	 * Same flow as the JHApi comment task but against LLHDApi: two arguments are required, a
	 * preset errorType skips the call, and a MyException fills errorType and leaves the result
	 * null.
	 */
	@Override
	protected  List<Comment> doInBackground(String... para) {
		List<Comment> llhdComment = null;
		if (errorType == null) {
			try {
				llhdComment = mApi.getCommentList(para[0], para[1], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return llhdComment;
	}

}
