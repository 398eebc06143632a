/*
 * Stand-in for the WeChat SDK's entry point (com.tencent.mm.sdk.openapi.IWXAPI), which no package
 * registry serves. WXAPIFactory makes the stand-in implementation and describes what it does.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
