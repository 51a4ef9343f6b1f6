/*
 * HubCloud defaults: replaces the server host and login URL suffix, logging each creation.
 */
package com.syretix.config;

import com.syretix.log.CLog;

public class CDefaultValueKmhub extends CConfigValue
{
	public CDefaultValueKmhub()
	{
		ServerHost = "print-server-a.example";
		LoginUrlSuffix = "/cloudprint/mobile/index.php";
		CLog.LogEx("new CDefaultValueKmhub");
	}
}
