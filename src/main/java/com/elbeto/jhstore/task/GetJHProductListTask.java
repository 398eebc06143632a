/*
 * Fetches one page of Product entries through JHApi.getProductList from four string arguments and
 * the PageBean given at construction.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.Product;

import java.util.List;

public class GetJHProductListTask extends BaseTask<String, Integer, List<Product>>{

	private JHApi mApi;
	private PageBean mPageBean;
	
	public GetJHProductListTask(UiChange ui,JHApi api,PageBean bean) {
		super(ui);
		this.mApi = api;
		this.mPageBean = bean;
	}

	/**
	 * Uses an early return rather than wrapping the call in an if, with the same effect: a preset
	 * errorType yields null at once. At least four arguments are read, and a MyException becomes
	 * errorType with null returned.
	 */
	@Override
	protected List<Product> doInBackground(String... para) {
		List<Product> alllist = null;
		if(errorType != null){
			return alllist;
		}
		try {
			alllist =  mApi.getProductList(para[0], para[1], para[2], para[3], mPageBean);
		} catch (MyException e) {
			e.printStackTrace();
			errorType = new ErrorType(e.getStatusCode(), e.getMessage());
		}
		return alllist;
	}

}
