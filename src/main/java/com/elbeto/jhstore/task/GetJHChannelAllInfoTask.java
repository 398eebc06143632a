/*
 * Loads a ChannelAllInfo object through JHApi from two string arguments, turning a MyException
 * into an ErrorType instead of letting it escape.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.ChannelAllInfo;

public class GetJHChannelAllInfoTask extends BaseTask<String, Integer, ChannelAllInfo> {
	private JHApi mApi;
	public GetJHChannelAllInfoTask(UiChange ui,JHApi api) {
		super(ui);
		this.mApi = api;
	}



	@Override
	protected ChannelAllInfo doInBackground(String... para) {
		ChannelAllInfo channelAllInfo = null;
		// The superclass step runs first and its return value is discarded. The errorType check
		// comes after it, so anything that step records there stops the JHApi call.
		super.doInBackground(para);		
		if (errorType == null) {
			try {
				channelAllInfo = mApi.getChannelAllInfo(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return channelAllInfo;
	}

}
