/*
 * Stand-in for the WeChat SDK's WXAPIFactory (billing, served only as an Android archive): there
 * is no WeChat here, so sendReq answers false unless a test's own call set it.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory
{
	/** What sendReq answers; only tests set it. */
	public static boolean sendReqAnswer = false;
	/** The last request handed to sendReq. */
	public static PayReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId)
	{
		return new IWXAPI()
		{
			@Override
			public boolean registerApp(String id)
			{
				return true;
			}

			@Override
			public boolean sendReq(PayReq req)
			{
				lastReq = req;
				return sendReqAnswer;
			}
		};
	}
}
