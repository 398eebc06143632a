/*
 * Fetches a page of ZBYH products from ZBYHApi using three caller strings and the stored PageBean,
 * reporting failure as a null list plus errorType from the MyException.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.ZBYHApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ZBYHProduct;

import java.util.List;

public class GetZBYHProductListTask extends BaseTask<String, Integer, List<ZBYHProduct>> {
	
	private ZBYHApi mApi;
	private PageBean mPageBean;
	
	public GetZBYHProductListTask(UiChange uiChange, ZBYHApi api, PageBean pageBean) {
		super(uiChange);
		this.mApi = api;
		this.mPageBean = pageBean;
	}

	@Override
	protected List<ZBYHProduct> doInBackground(String... para) {
		List<ZBYHProduct> ret = null;
		if (errorType == null) {
			try {
				// The PageBean reference from the constructor is passed along; para must hold at
				// least three strings.
				ret = mApi.getProductList(para[0], para[1], para[2], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
