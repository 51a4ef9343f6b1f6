/*
 * Leer defaults: sets the server host and WeChat app ID, logging each creation.
 */
package com.syretix.config;

import com.syretix.log.CLog;

class CDefaultValueLeer extends CConfigValue
{
	public CDefaultValueLeer()
	{
		ServerHost = "print-server-b.example";
		WechatAppID = "WECHAT_APP_ID_PLACEHOLDER";
		CLog.LogEx("new CDefaultValueLeer");
	}
}
