/*
 * Asks TigerApi.TigerObtianFlagShip for a TigerShopInfo list using the first three para values,
 * which must all be present. A set errorType skips the call, and a MyException is stored as
 * errorType; either way null is returned.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.TigerApi;
import com.elbeto.jhstore.model.TigerShopInfo;

import java.util.List;

public class TigerObtainShopTask extends BaseTask<String, Integer, List<TigerShopInfo>>
{
	private TigerApi mApi;

	public TigerObtainShopTask(UiChange uiChange, TigerApi api)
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
				list = mApi.TigerObtianFlagShip(para[0], para[1], para[2]);
			} catch (MyException e)
			{
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return list;
	}

}
