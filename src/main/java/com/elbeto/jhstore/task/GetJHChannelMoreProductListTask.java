/*
 * Requests one page of a channel's further products through JHApi, keyed by the first string
 * argument and the PageBean given at construction.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.Product;

import java.util.List;

public class GetJHChannelMoreProductListTask extends BaseTask<String, Integer,  List<Product>>{

	private JHApi mApi;
	private PageBean mPageBean;
	
	public GetJHChannelMoreProductListTask(UiChange ui,JHApi api,PageBean bean) {
		super(ui);
		this.mApi = api;
		this.mPageBean = bean;
	}

	/**
	 * The same PageBean instance is passed on each run. A null list is returned both when
	 * errorType was already set before the call and when getChannelMoreProductList throws
	 * MyException.
	 */
	@Override
	protected List<Product> doInBackground(String... para) {
		List<Product> alllist = null;
		if(errorType == null){
			try {
				alllist = mApi.getChannelMoreProductList(para[0], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return alllist;
	}

}
