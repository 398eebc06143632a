/*
 * Saves an address by passing thirteen string parameters in order to UserApi.addAddress and
 * returns the Address it gives back; a failure becomes errorType and a null result.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.Address;

/**
 * 新增或修改收货地址（最后一个参数为要修改的地址 id，新增时为 ""）
 */
public class UserAddAddressTask extends BaseTask<String, Integer, Address> {

	private UserApi mApi;

	public UserAddAddressTask(UiChange uiChange, UserApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Address doInBackground(String... para) {
		Address result = null;
		// Calls the API only when no error is recorded yet; with fewer than thirteen parameters
		// the call throws.
		if (errorType == null) {
			try {
				result = mApi.addAddress(para[0], para[1], para[2], para[3],
						para[4], para[5], para[6], para[7], para[8], para[9],
						para[10], para[11], para[12]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}

}
