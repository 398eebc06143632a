/*
 * Loads a Favorite result from JHApi for one string argument and the constructor's PageBean. It
 * returns a single Favorite object rather than a list, even though the request is paged.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.Favorite;
import com.elbeto.jhstore.model.PageBean;

public class GetJHFavoriteTask extends BaseTask<String, Integer, Favorite>{
	private JHApi mApi;
	private PageBean mPageBean;
	
	
	
	public GetJHFavoriteTask(UiChange ui,JHApi api, PageBean bean) {
		super(ui);
		this.mApi = api;
		this.mPageBean = bean;
	}



	/**
	 * Null comes back when errorType was set before the call or when getFavorite throws
	 * MyException. In the second case the status code and message are saved first.
	 */
	@Override
	protected Favorite doInBackground(String... para) {
		Favorite favorite = null;
		if (errorType == null) {
			try {
				favorite = mApi.getFavorite(para[0], mPageBean);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return favorite;
	}

}
