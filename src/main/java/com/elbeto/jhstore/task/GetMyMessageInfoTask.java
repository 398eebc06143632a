/*
 * Loads MessageInfoModel entries via UserApi.getMyMessageInfo, using the first string argument and
 * the PageBean passed to the constructor. An exception from the API is caught and kept in the
 * inherited errorType instead of propagating.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.MessageInfoModel;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetMyMessageInfoTask extends
		BaseTask<String, Integer, List<MessageInfoModel>> {
	private UserApi mApi;
	private PageBean pagebean;

	public GetMyMessageInfoTask(UiChange uiChange, UserApi mAp, PageBean bean) {
		super(uiChange);
		this.mApi = mAp;
		this.pagebean = bean;
	}

	@Override
	protected List<MessageInfoModel> doInBackground(String... para) {
		List<MessageInfoModel> result = null;
		if (super.errorType == null) {
			try {
				// Needs at least one argument; an empty para array throws
				// ArrayIndexOutOfBoundsException, which the MyException handler does not catch.
				result = mApi.getMyMessageInfo(para[0], this.pagebean);
			} catch (MyException e) {
				e.printStackTrace();
				super.errorType = new ErrorType(e.getStatusCode(),
						e.getMessage());
			}
		}
		return result;
	}

}
