/*
 * Loads Address objects via UserApi.getAddressList, passing the first argument and the PageBean
 * held from construction.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.Address;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetUserAddressListTask extends
		BaseTask<String, Integer, List<Address>> {
	private UserApi mApi;
	private PageBean mPageBean;

	public GetUserAddressListTask(UiChange uiChange, UserApi mAp,
			PageBean pageBean) {
		super(uiChange);
		this.mApi = mAp;
		this.mPageBean = pageBean;
	}

	@Override
	protected List<Address> doInBackground(String... para) {
		List<Address> result = null;
		if (super.errorType == null) {
			try {
				// Only MyException is handled here, and para must hold at least one element or the
				// index access throws before the API is reached.
				result = mApi.getAddressList(para[0], this.mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
