/*
 * Gets the YBSC product list from YBSCApi for one caller string, unpaged, mapping a MyException to
 * errorType and a null list.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.YBSCApi;
import com.elbeto.jhstore.model.YBSCProduct;

import java.util.List;

public class GetYBSCProductListTask extends BaseTask<String, Integer, List<YBSCProduct>> {
	
	private YBSCApi mApi;
	
	public GetYBSCProductListTask(UiChange uiChange, YBSCApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected List<YBSCProduct> doInBackground(String... para) {
		List<YBSCProduct> ret = null;
		if (errorType == null) {
			try {
				// Unlike the paged product tasks, no PageBean is passed, so the api receives only
				// para[0].
				ret = mApi.getProductList(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}

}
