/*
 * Retrieves a ScoreList via UserApi.getScoreList for the first argument. It returns the API's
 * value as given, or null when errorType was already set or the API threw MyException.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.ScoreList;

public class GetUserScoreListTask extends BaseTask<String, Integer, ScoreList> {
	private UserApi mApi;

	public GetUserScoreListTask(UiChange uiChange, UserApi mAp) {
		super(uiChange);
		this.mApi = mAp;
	}

	@Override
	protected ScoreList doInBackground(String... para) {
		ScoreList result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getScoreList(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
