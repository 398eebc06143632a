/*
 * Retrieves the class list for one string argument from JHApi as ChannelClass entries, with no
 * paging.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.ChannelClass;

import java.util.List;

public class GetJHClassListTask extends BaseTask<String, Integer,  List<ChannelClass>>{
	private JHApi mApi;

	public GetJHClassListTask(UiChange ui,JHApi api) {
		super(ui);
		this.mApi = api;
	}

	


	/**
	 * When getClassList throws MyException, the exception's status code and message become the new
	 * errorType and null is returned. Otherwise the list comes back exactly as JHApi produced it.
	 */
	@Override
	protected  List<ChannelClass> doInBackground(String... para) {
		List<ChannelClass> list = null;
		if (errorType == null) {
			try {
				list = mApi.getClassList(para[0]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return list;
	}

}
