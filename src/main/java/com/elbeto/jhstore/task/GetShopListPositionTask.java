/*
 * Looks up a ShopListByAllInfo via JHApi.getShoplistByPosition from the first two arguments plus
 * the stored PageBean. Unlike the simpler tasks, it calls the base doInBackground first and checks
 * errorType afterwards.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ShopListByAllInfo;

public class GetShopListPositionTask extends
		BaseTask<String, Integer, ShopListByAllInfo> {
	private JHApi mApi;
	private PageBean mPageBean;

	public GetShopListPositionTask(UiChange uiChange, JHApi mAp,
			PageBean pageBean) {
		super(uiChange);
		this.mApi = mAp;
		this.mPageBean = pageBean;
	}

	@Override
	protected ShopListByAllInfo doInBackground(String... para) {
		// Runs before the errorType check, so an errorType set by the base call stops the shop
		// request and yields null.
		super.doInBackground(para);
		ShopListByAllInfo result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getShoplistByPosition(para[0], para[1],
						this.mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
