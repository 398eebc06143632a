/*
 * Fetches a CheckVillageInfo from JHApi.getGPSCheckedVillage with three positional arguments. If
 * errorType was already set, the call is skipped. A MyException is printed and converted into
 * errorType, and null is returned.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.CheckVillageInfo;

public class GetCheckVillageGpsTask extends BaseTask<String, Integer, CheckVillageInfo> {
	private JHApi mApi;

	public GetCheckVillageGpsTask(UiChange uiChange, JHApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected CheckVillageInfo doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				// Requires at least three strings; a shorter array throws
				// ArrayIndexOutOfBoundsException, which is not caught.
				return mApi.getGPSCheckedVillage(para[0], para[1], para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}

}
