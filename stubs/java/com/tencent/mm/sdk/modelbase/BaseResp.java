/*
 * Stand-in for the WeChat SDK's answer base (com.tencent.mm.sdk.modelbase.BaseResp), which no
 * package registry serves. It holds the answer's error code (0 = done; the app's pay screen reads
 * -1 and -2 as not paid) and tells what kind of request it answers (5 = pay, see PayResp).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
