/*
 * Requests one page of LLHDProduct entries through LLHDApi.getProductList from three string
 * arguments and the PageBean given at construction.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.LLHDApi;
import com.elbeto.jhstore.model.LLHDProduct;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetLLHDProductListTask extends BaseTask<String, Integer, List<LLHDProduct>>{

	private LLHDApi mApi;
	private PageBean mPageBean;
	
	public GetLLHDProductListTask(UiChange ui,LLHDApi api,PageBean bean) {
		super(ui);
		this.mApi = api;
		this.mPageBean = bean;
	}

	/**
	 * Reads para[0] through para[2] in order, so at least three arguments are needed. Null is
	 * returned when errorType was already set, or when a MyException was caught and recorded as a
	 * new ErrorType.
	 */
	@Override
	protected List<LLHDProduct> doInBackground(String... para) {
		List<LLHDProduct> llhdProducts = null;
		if(errorType == null){
			try {
				llhdProducts =  mApi.getProductList(para[0], para[1], para[2], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return llhdProducts;
	}

}
