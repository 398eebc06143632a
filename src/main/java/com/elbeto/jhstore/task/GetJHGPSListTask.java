/*
 * Requests a GPSInfo object from JHApi using two string arguments, with no PageBean.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.GPSInfo;

public class GetJHGPSListTask extends BaseTask<String, Integer,  GPSInfo>{
	private JHApi mApi;

	public GetJHGPSListTask(UiChange ui,JHApi api) {
		super(ui);
		this.mApi = api;
	}

	


	/**
	 * Both para[0] and para[1] must be present. Any MyException is printed and converted into
	 * errorType with its status code and message, leaving the return value null.
	 */
	@Override
	protected  GPSInfo doInBackground(String... para) {
		GPSInfo gpsInfo = null;
		if (errorType == null) {
			try {
				gpsInfo = mApi.getGPSList(para[0], para[1]);
			} catch (MyException e) {
				e.printStackTrace();
				errorType = new ErrorType(e.getStatusCode(), e.getMessage());
			}
		}
		return gpsInfo;
	}

}
