/*
 * Requests SensorProduct entries from SensorApi.getProductList, combining the first argument with
 * the PageBean supplied at construction. Errors surface through the inherited errorType, not as
 * exceptions.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.SensorApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.SensorProduct;

import java.util.List;

public class GetSensorProductListTask extends
		BaseTask<String, Integer, List<SensorProduct>> {
	private SensorApi mApi;
	/**
	 * Only the reference is stored, so changes the caller makes to that same PageBean object
	 * before the request is made are what getProductList receives.
	 */
	private PageBean mPageBean;

	public GetSensorProductListTask(UiChange uiChange, SensorApi mAp,
			PageBean pageBean) {
		super(uiChange);
		this.mApi = mAp;
		this.mPageBean = pageBean;
	}

	@Override
	protected List<SensorProduct> doInBackground(String... para) {
		List<SensorProduct> result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getProductList(para[0], this.mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
