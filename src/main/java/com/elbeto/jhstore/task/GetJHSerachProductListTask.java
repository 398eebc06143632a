/*
 * Runs a paged product search through JHApi.getSearchProductList with two string arguments and the
 * constructor's PageBean, returning Product entries.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.Product;

import java.util.List;

public class GetJHSerachProductListTask  extends BaseTask<String, Integer, List<Product>>{
	private JHApi mApi;
	private PageBean mPageBean;
	
	public GetJHSerachProductListTask(UiChange ui,JHApi api,PageBean bean) {
		super(ui);
		this.mApi = api;
		this.mPageBean = bean;
	}

	/**
	 * A null result means either errorType was already set on entry or the search threw
	 * MyException. In the second case the exception's status code and message are stored in
	 * errorType, which callers read to tell the two apart.
	 */
	@Override
	protected List<Product> doInBackground(String... para) {
		List<Product> list = null;
		if (errorType == null) {
			try {
				list = mApi.getSearchProductList(para[0], para[1], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return list;
	}

}
