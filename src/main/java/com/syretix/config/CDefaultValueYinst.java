/*
 * Variant defaults object: a bare CConfigValue subclass whose constructor only logs.
 */
package com.syretix.config;

import com.syretix.log.CLog;

public class CDefaultValueYinst extends CConfigValue
{
	/**
	 * Defaults for Consts.Version.YinShuTing; every field keeps the base values.
	 */
	public CDefaultValueYinst()
	{
		CLog.LogEx("new CDefaultValueYinst");
	}
}
