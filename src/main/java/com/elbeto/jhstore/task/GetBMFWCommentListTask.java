/*
 * Loads one page of Comment items through BMFWApi.getCommentList, using the first two arguments
 * and the PageBean given at construction.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BMFWApi;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetBMFWCommentListTask extends BaseTask<String, Integer, List<Comment>> {
	private BMFWApi mApi;
	/**
	 * The same PageBean object is handed to each call. This class only passes it on and does not
	 * modify it.
	 */
	private PageBean mPageBean;

	public GetBMFWCommentListTask(UiChange uiChange, BMFWApi api,
			PageBean pageBean) {
		super(uiChange);
		mApi = api;
		mPageBean = pageBean;
	}

	@Override
	protected List<Comment> doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getCommentList(para[0], para[1], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				// Either a preset errorType or a MyException caught here yields a null result.
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
