/*
 * Stand-in for the WeChat SDK's pay request (com.tencent.mm.sdk.modelpay.PayReq), which no package
 * registry serves. No class of the app sends one yet, so it carries nothing; handing one to
 * IWXAPI.sendReq makes the stand-in answer the pay (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
}
