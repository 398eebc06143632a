/*
 * Stand-in for the WeChat SDK's pay answer (com.tencent.mm.sdk.modelpay.PayResp), which no package
 * registry serves. Its type is 5, the value the app's wxapi.WXPayEntryActivity checks for a pay
 * answer; its errCode says whether the pay went through (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	@Override
	public int getType() {
		return 5;
	}
}
