/*
 * Fetches AddressShop entries from UserApi.getAddressShopList for the first argument, with no
 * paging object involved.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.AddressShop;

import java.util.List;

public class GetUserAddressShopListTask extends
		BaseTask<String, Integer, List<AddressShop>> {
	private UserApi mApi;

	public GetUserAddressShopListTask(UiChange uiChange, UserApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected List<AddressShop> doInBackground(String... para) {
		List<AddressShop> result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getAddressShopList(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				// Converts the failure into an ErrorType built from the exception's status code
				// and message, which the caller sees alongside a null result.
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
