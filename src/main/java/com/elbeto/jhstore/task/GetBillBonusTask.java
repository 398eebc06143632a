/*
 * Fetches a Bonus from BillApi.getBonus with the first three arguments. A preset errorType skips
 * the call. A MyException is printed and converted into errorType. Both cases return null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.Bonus;

public class GetBillBonusTask extends BaseTask<String, Integer, Bonus> {
	private BillApi mApi;

	public GetBillBonusTask(UiChange uiChange, BillApi api) {
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Bonus doInBackground(String... para) {
		if (errorType != null) {
			return null;
		} else {
			try {
				return mApi.getBonus(para[0], para[1], para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return null;
	}
}
