/*
 * Retrieves a ChannelClass sub-list from JHApi for two string arguments, without paging.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.ChannelClass;

import java.util.List;

public class GetJHSubClassListTask extends BaseTask<String, Integer,  List<ChannelClass>>{
	private JHApi mApi;

	public GetJHSubClassListTask(UiChange ui,JHApi api) {
		super(ui);
		this.mApi = api;
	}

	


	/**
	 * Unlike the single-argument class list lookup, this reads para[1] as well. When
	 * getSubClassList throws MyException the list stays null and errorType gets the status code
	 * and message.
	 */
	@Override
	protected  List<ChannelClass> doInBackground(String... para) {
		List<ChannelClass> list = null;
		if (errorType == null) {
			try {
				list = mApi.getSubClassList(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return list;
	}

}
