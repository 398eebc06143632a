/*
 * Fetches one page of coupon products as Product entries through JHApi, keyed by the first
 * argument and the PageBean given at construction.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.Product;

import java.util.List;

public class GetJHMoreCouponProductListTask extends BaseTask<String, Integer, List<Product>> {

	private JHApi mApi;
	private PageBean mPageBean;
	public GetJHMoreCouponProductListTask(UiChange ui,JHApi api,PageBean bean) {
		super(ui);
		this.mApi = api;
		this.mPageBean = bean;
	}

	

	/**
	 * The API call is skipped when errorType is already non-null. A MyException from
	 * getMoreCouponProductList is caught here and stored in errorType, so it never reaches the
	 * caller as an exception.
	 */
	@Override
	protected List<Product> doInBackground(String... para) {
		List<Product> list = null;
		if (errorType == null) {
			try {
				 list = mApi.getMoreCouponProductList(para[0], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return list;
	}

}
