/*
 * Returns the Integer from TigerApi.getTigerReceived for para[0] and para[1]. It is null, not
 * zero, when errorType was already set or when a MyException occurred and was copied into
 * errorType.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.TigerApi;

public class TigerReceivedTask extends BaseTask<String, Integer, Integer>
{
	private TigerApi mApi;

	public TigerReceivedTask(UiChange uiChange, TigerApi api)
	{
		super(uiChange);
		mApi = api;
	}

	@Override
	protected Integer doInBackground(String... para)
	{
		Integer integer = null;
		if (errorType != null)
		{

		} else
		{
			try
			{
				integer = mApi.getTigerReceived(para[0], para[1]);
			} catch (MyException e)
			{
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return integer;
	}

}
