/*
 * Loads TigerRecord entries from TigerApi.TigerPrizeRecord for para[0] and returns them untouched.
 * A non-null errorType on entry skips the call, and a MyException becomes a new errorType; in both
 * cases the result is null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.TigerApi;
import com.elbeto.jhstore.model.TigerRecord;

import java.util.List;

public class TigerSoltMachTask extends BaseTask<String, Integer, List<TigerRecord>>
{
	private TigerApi mApi;

	public TigerSoltMachTask(UiChange uiChange, TigerApi api)
	{
		super(uiChange);
		mApi = api;
	}

	@Override
	protected List<TigerRecord> doInBackground(String... para)
	{
		List<TigerRecord> list = null;
		if (errorType != null)
		{

		} else
		{
			try
			{
				list = mApi.TigerPrizeRecord(para[0]);
			} catch (MyException e)
			{
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return list;
	}

}
