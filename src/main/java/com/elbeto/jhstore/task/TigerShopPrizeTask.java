/*
 * Returns the TigerShopInfo list that TigerApi.TigerFlagShipCount gives for para[0]. When
 * errorType is already set, the request is skipped. A MyException has its status code and message
 * stored in errorType. Either way the caller receives null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.TigerApi;
import com.elbeto.jhstore.model.TigerShopInfo;

import java.util.List;

public class TigerShopPrizeTask extends BaseTask<String, Integer, List<TigerShopInfo>>
{
	private TigerApi mApi;

	public TigerShopPrizeTask(UiChange uiChange, TigerApi api)
	{
		super(uiChange);
		mApi = api;
	}

	@Override
	protected List<TigerShopInfo> doInBackground(String... para)
	{
		List<TigerShopInfo> list = null;
		if (errorType != null)
		{

		} else
		{
			try
			{
				list = mApi.TigerFlagShipCount(para[0]);
			} catch (MyException e)
			{
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return list;
	}

}
