/*
 * Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq), which no
 * package registry serves: the common type of what IWXAPI.sendReq takes (a share or a pay
 * request). The app reads no member of it.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
