/*
 * Variant defaults object: a bare CConfigValue subclass whose constructor only logs.
 */
package com.syretix.config;

import com.syretix.log.CLog;

public class CDefaultValueYunkuaiyin extends CConfigValue
{
	/**
	 * Defaults for Consts.Version.YunKuaiYin; every field keeps the base values.
	 */
	public CDefaultValueYunkuaiyin()
	{
		CLog.LogEx("new CDefaultValueYunkuaiyin");
	}
}
