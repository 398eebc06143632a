/*
 * Fetches one page of Enquire entries through JHApi.getOldEnquireList from two string arguments
 * and the pageBean field set at construction.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.Enquire;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetJHOldEnquireListTask extends BaseTask<String, Integer,  List<Enquire>>{
	private JHApi mApi;
	private PageBean pageBean;
	public GetJHOldEnquireListTask(UiChange ui,JHApi api,PageBean bean) {
		super(ui);
		this.mApi = api;
		this.pageBean = bean;
	}

	/**
	 * Requires at least two arguments. With errorType already set no request is made, and a
	 * MyException is printed and turned into an ErrorType carrying its status code and message
	 * before null is returned.
	 */
	@Override
	protected List<Enquire> doInBackground(String... para) {
		List<Enquire> list = null;
		if (errorType == null) {
			try {
				list = mApi.getOldEnquireList(para[0], para[1], pageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return list;
	}

}
