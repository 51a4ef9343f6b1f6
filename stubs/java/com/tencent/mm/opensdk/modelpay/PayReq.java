/*
 * Stand-in for the WeChat SDK's PayReq (billing, served only as an Android archive): the order
 * fields handed to WeChat.
 */
package com.tencent.mm.opensdk.modelpay;

/**
 * Unlike WeChat's PayReq, extends no BaseReq and has no checkArgs.
 */
public class PayReq
{
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
