/*
 * Loads a page of BMFWProduct items through BMFWApi.getProductList, using three positional
 * arguments plus the PageBean from the constructor.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BMFWApi;
import com.elbeto.jhstore.model.BMFWProduct;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetBMFWProductListTask extends
		BaseTask<String, Integer, List<BMFWProduct>> {
	private BMFWApi mApi;
	private PageBean mPageBean;

	public GetBMFWProductListTask(UiChange uiChange, BMFWApi api,
			PageBean pageBean) {
		super(uiChange);
		mApi = api;
		mPageBean = pageBean;
	}

	@Override
	protected List<BMFWProduct> doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				// At least three arguments are needed. A shorter array throws
				// ArrayIndexOutOfBoundsException, which the MyException handler does not catch.
				return mApi.getProductList(para[0], para[1], para[2], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
