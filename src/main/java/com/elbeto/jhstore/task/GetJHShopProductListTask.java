/*
 * Fetches one page of a shop's Product entries through JHApi.getShopProductList from two string
 * arguments and the PageBean given at construction.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.Product;

import java.util.List;

public class GetJHShopProductListTask  extends BaseTask<String, Integer, List<Product>>{
	private JHApi mApi;
	private PageBean mPageBean;
	
	public GetJHShopProductListTask(UiChange ui,JHApi api,PageBean bean) {
		super(ui);
		this.mApi = api;
		this.mPageBean = bean;
	}

	/**
	 * Both para[0] and para[1] are passed straight through, so two arguments are required. On a
	 * preset errorType or a caught MyException the method returns null; in the second case it
	 * records the exception's status code and message.
	 */
	@Override
	protected List<Product> doInBackground(String... para) {
		List<Product> list = null;
		if (errorType == null) {
			try {
				list = mApi.getShopProductList(para[0], para[1], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return list;
	}

}
