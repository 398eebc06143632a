/*
 * Fetches the Bonus list for the first argument through UserApi.getBonusList, without a PageBean.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.Bonus;

import java.util.List;

public class GetUserBonusListTask extends BaseTask<String, Integer, List<Bonus>> {
	private UserApi mApi;

	public GetUserBonusListTask(UiChange uiChange, UserApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected List<Bonus> doInBackground(String... para) {
		List<Bonus> result = null;
		// When errorType is already non-null, the API is not called and null comes back, so an
		// earlier error is not overwritten.
		if (super.errorType == null) {
			try {
				result = mApi.getBonusList(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
