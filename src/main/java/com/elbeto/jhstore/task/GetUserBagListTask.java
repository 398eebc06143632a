/*
 * Loads Bag items using UserApi.getBagList with the first argument and the constructor's PageBean.
 * Failures are reported through errorType and a null return.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.Bag;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetUserBagListTask extends BaseTask<String, Integer, List<Bag>> {
	private UserApi mApi;
	private PageBean mPageBean;

	public GetUserBagListTask(UiChange uiChange, UserApi mAp, PageBean pageBean) {
		super(uiChange);
		this.mApi = mAp;
		this.mPageBean = pageBean;
	}

	@Override
	protected List<Bag> doInBackground(String... para) {
		List<Bag> result = null;
		if (super.errorType == null) {
			try {
				// This is the PageBean reference stored at construction; the task's own code never
				// reassigns it.
				result = mApi.getBagList(para[0], this.mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
