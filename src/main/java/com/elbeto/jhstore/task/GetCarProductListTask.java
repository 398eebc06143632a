/*
 * Loads a page of CarShop entries through CarApi.getProductList, passing the first argument and
 * the PageBean given at construction. Errors come back as a null result with errorType set.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.CarApi;
import com.elbeto.jhstore.model.CarShop;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetCarProductListTask extends BaseTask<String, Integer, List<CarShop>> {
	
	private CarApi mApi;
	/**
	 * Only passed along; this class neither reads nor changes it.
	 */
	private PageBean mPageBean;
	
	public GetCarProductListTask(UiChange uiChange,CarApi api, PageBean pageBean) {
		super(uiChange);
		mApi=api;
		mPageBean=pageBean;
	}

	@Override
	protected List<CarShop> doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getProductList(para[0],mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
