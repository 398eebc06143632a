/*
 * Loads one page of Bill entries through BillApi.getBillList, passing the first two arguments and
 * the PageBean supplied to the constructor.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.Bill;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetBillBillListTask extends BaseTask<String, Integer, List<Bill>> {

	private BillApi mApi;
	/**
	 * Held by reference and passed unchanged on each call.
	 */
	private PageBean mPageBean;

	public GetBillBillListTask(UiChange uiChange, BillApi api, PageBean pageBean) {
		super(uiChange);
		mApi = api;
		mPageBean = pageBean;
	}

	@Override
	protected List<Bill> doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getBillList(para[0], para[1], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				// The caught error is kept in errorType, and the method then falls through to
				// return null.
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
