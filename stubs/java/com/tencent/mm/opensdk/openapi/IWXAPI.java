/*
 * Stand-in for the WeChat SDK's IWXAPI (billing, served only as an Android archive).
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI
{
	boolean registerApp(String appId);

	boolean sendReq(PayReq req);
}
