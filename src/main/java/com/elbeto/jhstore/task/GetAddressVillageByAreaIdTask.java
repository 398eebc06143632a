/*
 * Fetches the village list for a region through UserApi, passing the first two parameters on
 * unchanged. A MyException becomes errorType and a null result.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.AddressVillageBy;

import java.util.List;

public class GetAddressVillageByAreaIdTask extends
		BaseTask<String, Integer, List<AddressVillageBy>> {

	private UserApi mApi;

	public GetAddressVillageByAreaIdTask(UiChange uiChanged, UserApi api) {
		super(uiChanged);
		mApi = api;
	}

	@Override
	protected List<AddressVillageBy> doInBackground(String... para) {
		List<AddressVillageBy> result = null;
		if (errorType == null) {
			// Callers must supply at least two strings, since para[0] and para[1] are read without
			// a length check.
			try {
				// 根据区域id获取小区列表
				result = mApi.getVillageByAreaId(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return result;
	}

}
