/*
 * Stand-in for the WeChat SDK's pay request (com.tencent.mm.sdk.modelpay.PayReq), which no package
 * registry serves. PayTypeListActivity and PayVipCardListActivity send one to pay by WeChat; they set
 * none of its fields (the order reaches WXPayEntryActivity through their static fields), so it
 * carries nothing. Handing one to IWXAPI.sendReq makes the stand-in answer the pay (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
}
