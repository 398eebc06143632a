/*
 * Stand-in for the WeChat SDK's shared web page (com.tencent.mm.sdk.modelmsg.WXWebpageObject),
 * which no package registry serves. It holds the page address to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
