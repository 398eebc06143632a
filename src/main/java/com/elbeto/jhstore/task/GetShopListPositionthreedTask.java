/*
 * Fetches a ShopListByAllInfo through JHApi.getShoplistByPosition3 using five string arguments and
 * the PageBean from the constructor, after first delegating to the base doInBackground.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ShopListByAllInfo;

public class GetShopListPositionthreedTask extends
		BaseTask<String, Integer, ShopListByAllInfo> {
	private JHApi mApi;
	private PageBean mPageBean;

	public GetShopListPositionthreedTask(UiChange uiChange, JHApi mAp,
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
				// Callers must supply at least five strings, para[0] through para[4]; fewer raise
				// ArrayIndexOutOfBoundsException, which lies outside the MyException handler.
				result = mApi.getShoplistByPosition3(para[0], para[1],
						para[2], para[3], para[4], this.mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
