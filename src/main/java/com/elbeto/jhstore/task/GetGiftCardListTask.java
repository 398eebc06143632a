/*
 * Fetches one page of gift card entries from GiftApi, using the first string argument and the
 * PageBean given at construction.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.GiftApi;
import com.elbeto.jhstore.model.GiftInfo;
import com.elbeto.jhstore.model.PageBean;

import java.util.List;

/**
 * 礼品卡列表
 */
public class GetGiftCardListTask  extends BaseTask<String, Integer,  List<GiftInfo>>{
	private GiftApi mApi;
	private PageBean mPageBean;
	
	
	
	public GetGiftCardListTask(UiChange ui,GiftApi api, PageBean bean) {
		super(ui);
		this.mApi = api;
		this.mPageBean = bean;
	}



	/**
	 * Returns null without calling the API when errorType is already set. On a MyException it
	 * stores the status code and message in errorType and also returns null, so a null result
	 * alone does not show which path was taken.
	 */
	@Override
	protected  List<GiftInfo> doInBackground(String... para) {
		List<GiftInfo> lists = null;
		if (errorType == null) {
			try {
				lists = mApi.getCardList(para[0], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return lists;
	}

}
