/*
 * Follows the same flow as the other position lookups, but through JHApi.getShoplistByPosition2
 * with two arguments and the stored PageBean. The base doInBackground runs first, and the API is
 * called only while errorType is still null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ShopListByAllInfo;

public class GetShopListPositiontwoTask extends
		BaseTask<String, Integer, ShopListByAllInfo> {
	private JHApi mApi;
	private PageBean mPageBean;

	public GetShopListPositiontwoTask(UiChange uiChange, JHApi mAp,
			PageBean pageBean) {
		super(uiChange);
		this.mApi = mAp;
		this.mPageBean = pageBean;
	}

	@Override
	protected ShopListByAllInfo doInBackground(String... para) {
		super.doInBackground(para);
		ShopListByAllInfo result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getShoplistByPosition2(para[0], para[1],
						this.mPageBean);
			} catch (MyException e) {
				// A MyException leaves result null and becomes an ErrorType holding the
				// exception's status code and message.
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
