/*
 * Stand-in for the WeChat SDK's callback (com.tencent.mm.sdk.openapi.IWXAPIEventHandler), which no
 * package registry serves. The app's wxapi.WXPayEntryActivity implements it; IWXAPI.handleIntent
 * calls it with the answer an intent carries.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
