/*
 * Fetches a Score from UserApi.getSignScore using the first argument. A MyException is caught,
 * printed and turned into an ErrorType with its status code and message, leaving the returned
 * value null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.Score;

public class GetUserSignScoreTask extends BaseTask<String, Integer, Score> {
	private UserApi mApi;

	public GetUserSignScoreTask(UiChange uiChange, UserApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected Score doInBackground(String... para) {
		Score result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getSignScore(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
