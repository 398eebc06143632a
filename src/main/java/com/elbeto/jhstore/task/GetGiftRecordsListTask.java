/*
 * Fetches one page of gift records from GiftApi for two string arguments and the PageBean held
 * since construction, and reports failure through the inherited errorType field.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.GiftApi;
import com.elbeto.jhstore.model.GiftRecords;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

public class GetGiftRecordsListTask extends BaseTask<String, Integer,  List<GiftRecords>>{
	private GiftApi mApi;
	private PageBean mPageBean;
	
	
	
	public GetGiftRecordsListTask(UiChange ui,GiftApi api, PageBean bean) {
		super(ui);
		this.mApi = api;
		this.mPageBean = bean;
	}



	/**
	 * Needs at least two arguments, since para[0] and para[1] are read. With fewer, an
	 * ArrayIndexOutOfBoundsException is thrown, and the MyException handler does not catch it.
	 */
	@Override
	protected  List<GiftRecords> doInBackground(String... para) {
		List<GiftRecords> lists = null;
		if (errorType == null) {
			try {
				lists = mApi.getRecordsList(para[0], para[1], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return lists;
	}

}
