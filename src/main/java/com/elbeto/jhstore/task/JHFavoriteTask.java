/*
 * Calls JHApi.favorite with three caller strings and returns its Boolean; a MyException leaves
 * null and sets errorType from its status code and message.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;

public class JHFavoriteTask extends BaseTask<String, Integer, Boolean> {

	private JHApi mApi;

	public JHFavoriteTask(UiChange uiChange, JHApi api) {
		super(uiChange);
		this.mApi = api;
	}

	@Override
	protected Boolean doInBackground(String... para) {
		Boolean ret = null;
		// No call is made while errorType is already set.
		if (errorType == null) {
			try {
				ret = mApi.favorite(para[0],para[1],para[2]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}

		return ret;
	}
}
