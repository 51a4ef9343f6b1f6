/*
 * Builds a PayReq from the order JSON and hands it to the WeChat app through the open SDK. The app
 * id is taken from the JSON, or from Settings when the JSON has none. When sendReq refuses the
 * request, it is logged and MainActivity's payFail is posted to the main looper.
 */
package com.syretix.app.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syretix.app.MainActivity;
import com.syretix.config.Settings;
import com.syretix.log.CLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Hands a WeChat Pay order from the page to WeChat; when it can't be sent, MainActivity.payFail
 * runs on the main thread.
 */
public class CWechatPay
{
	private final Context mContext;

	public CWechatPay(Context context)
	{
		mContext = context;
	}

	public void reqPay(JSONObject json)
	{
		// The Settings id is used only when "appid" is absent. Each other field becomes an empty
		// string when its key is missing.
		String appId = json.optString("appid", Settings.getInstance().WechatAppID);
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		api.registerApp(appId);

		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = json.optString("partnerid");
		req.prepayId = json.optString("prepayid");
		req.nonceStr = json.optString("noncestr");
		req.timeStamp = json.optString("timestamp");
		req.packageValue = json.optString("package");
		req.sign = json.optString("sign");
		if (!api.sendReq(req))
		{
			CLog.LogEx("!!CWechatPay::reqPay,sendReq failed");
			// Posting to the main looper makes payFail run on the UI thread whichever thread
			// called reqPay. This depends on MainActivity.m_oMainActivity being set.
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					((MainActivity) MainActivity.m_oMainActivity).payFail();
				}
			});
		}
	}
}
