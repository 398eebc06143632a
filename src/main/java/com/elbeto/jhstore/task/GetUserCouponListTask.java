/*
 * Loads Coupon objects via UserApi.getCouponList, combining the first argument with the PageBean
 * captured by the constructor.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.Coupon;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetUserCouponListTask extends
		BaseTask<String, Integer, List<Coupon>> {
	private UserApi mApi;
	private PageBean mPageBean;

	public GetUserCouponListTask(UiChange uiChange, UserApi mAp,
			PageBean pageBean) {
		super(uiChange);
		this.mApi = mAp;
		this.mPageBean = pageBean;
	}

	@Override
	protected List<Coupon> doInBackground(String... para) {
		List<Coupon> result = null;
		// An error that is already recorded leaves the request unmade and the method returns null.
		// Otherwise a MyException sets errorType from its status code and message.
		if (super.errorType == null) {
			try {
				result = mApi.getCouponList(para[0], this.mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
