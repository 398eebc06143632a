/*
 * Fetches a page of WMSC products from WMSCApi for three caller strings and the stored PageBean;
 * failure yields a null list plus errorType built from the MyException.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.WMSCApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.WMSCProduct;

import java.util.List;

public class GetWMSCProductListTask extends BaseTask<String, Integer, List<WMSCProduct>> {
	
	private WMSCApi mApi;
	private PageBean mPageBean;
	
	public GetWMSCProductListTask(UiChange uiChange, WMSCApi api, PageBean pageBean) {
		super(uiChange);
		this.mApi = api;
		this.mPageBean = pageBean;
	}

	@Override
	protected List<WMSCProduct> doInBackground(String... para) {
		List<WMSCProduct> ret = null;
		if (errorType == null) {
			try {
				// Three strings are required, read from para[0] through para[2]; a shorter array
				// throws ArrayIndexOutOfBoundsException before the api is reached, and it is not
				// caught here.
				ret = mApi.getProductList(para[0], para[1], para[2], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
