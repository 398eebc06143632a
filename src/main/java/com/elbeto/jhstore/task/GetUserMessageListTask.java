/*
 * Retrieves MyMessage objects through UserApi.getMessageList using the first argument and the
 * PageBean given at construction.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.MyMessage;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetUserMessageListTask extends
		BaseTask<String, Integer, List<MyMessage>> {
	private UserApi mApi;
	private PageBean mPageBean;

	public GetUserMessageListTask(UiChange uiChange, UserApi mAp,
			PageBean pageBean) {
		super(uiChange);
		this.mApi = mAp;
		this.mPageBean = pageBean;
	}

	@Override
	protected List<MyMessage> doInBackground(String... para) {
		// Starts as null, which is what comes back when errorType is already set or the API throws
		// MyException.
		List<MyMessage> result = null;
		if (super.errorType == null) {
			try {
				result = mApi.getMessageList(para[0], this.mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
