/*
 * Requests a ReplyUserInfo via ReplyApi.getReplyuser, using para[0] and the PageBean given at
 * construction. A preset errorType skips the call, and a MyException is recorded in errorType;
 * both leave the result null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.ReplyApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ReplyUserInfo;

public class ReplyTask extends BaseTask<String, Integer, ReplyUserInfo> {

	private ReplyApi mApi;
	/**
	 * Supplied once by the constructor and passed unchanged to getReplyuser on each run.
	 */
	private PageBean mPageBean;

	public ReplyTask(UiChange uiChange, ReplyApi api,PageBean pageBean) {
		super(uiChange);
		mApi = api;
		mPageBean = pageBean;
	}

	@Override
	protected ReplyUserInfo doInBackground(String... para) {
		ReplyUserInfo info = null;
		if (errorType != null) {
		} else {
			try {
				info = mApi.getReplyuser(para[0], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return info;
	}
}
