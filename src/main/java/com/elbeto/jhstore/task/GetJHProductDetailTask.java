/*
 * Loads a ProductDetail from JHApi using three string arguments, with no paging.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.ProductDetail;

public class GetJHProductDetailTask  extends BaseTask<String, Integer, ProductDetail>{
	private JHApi mApi;

	public GetJHProductDetailTask(UiChange ui,JHApi api) {
		super(ui);
		this.mApi = api;
	}

	/**
	 * para[0], para[1] and para[2] are passed in that order, so callers must supply at least three
	 * strings. A failure leaves detail null and fills errorType from the MyException.
	 */
	@Override
	protected ProductDetail doInBackground(String... para) {
		ProductDetail detail = null;
		if (errorType == null) {
			try {
				detail = mApi.getProductDetail(para[0], para[1], para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return detail;
	}

}
