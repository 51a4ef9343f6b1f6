/*
 * Variant defaults object: a bare CConfigValue subclass whose constructor only logs.
 */
package com.syretix.config;

import com.syretix.log.CLog;

public class CDefaultValueYinxy extends CConfigValue
{
	/**
	 * Defaults for Consts.Version.YinXiangYun; every field keeps the base values.
	 */
	public CDefaultValueYinxy()
	{
		CLog.LogEx("new CDefaultValueYinxy");
	}
}
