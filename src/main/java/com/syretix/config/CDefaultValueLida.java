/*
 * Lida defaults: sets the server host and WeChat app ID, logging each creation.
 */
package com.syretix.config;

import com.syretix.log.CLog;

public class CDefaultValueLida extends CConfigValue
{
	public CDefaultValueLida()
	{
		ServerHost = "print-server-c.example";
		WechatAppID = "WECHAT_APP_ID_PLACEHOLDER";
		CLog.LogEx("new CDefaultValueLida");
	}
}
