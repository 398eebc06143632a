/*
 * Fetches TigerRecord entries through TigerApi.TigerRecord. A preset errorType skips the request,
 * and a MyException is stored in errorType; both give null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.TigerApi;
import com.elbeto.jhstore.model.TigerRecord;

import java.util.List;

public class TigerRecordTask extends BaseTask<String, Integer, List<TigerRecord>>
{
	private TigerApi mApi;

	public TigerRecordTask(UiChange uiChange, TigerApi api)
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
				// para[0] is trimmed first, so it must not be null; for example " 42 " is sent as
				// "42".
				list = mApi.TigerRecord(para[0].trim());
			} catch (MyException e)
			{
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return list;
	}

}
