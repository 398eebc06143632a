/*
 * Requests one page of further products through JHApi.getMoreProductList, from the first string
 * argument and the PageBean held by the task.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.Product;

import java.util.List;

public class GetJHMoreProductListTask  extends BaseTask<String, Integer,  List<Product>>{

	private JHApi mApi;
	private PageBean mPageBean;
	
	public GetJHMoreProductListTask(UiChange ui,JHApi api,PageBean bean) {
		super(ui);
		this.mApi = api;
		this.mPageBean = bean;
	}

	/**
	 * Any arguments after para[0] are ignored. On success the list is returned unchanged; null
	 * follows either a preset errorType or a caught MyException recorded as a new ErrorType.
	 */
	@Override
	protected List<Product> doInBackground(String... para) {
		List<Product> alllist = null;
		if(errorType == null){
			try {
				alllist = mApi.getMoreProductList(para[0], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return alllist;
	}

}
