/*
 * Variant defaults object: a bare CConfigValue subclass whose constructor only logs.
 */
package com.syretix.config;

import com.syretix.log.CLog;

public class CDefaultValueYinxyText extends CConfigValue
{
	/**
	 * Defaults for Consts.Version.YinXiangYunTest; every field keeps the base values.
	 */
	public CDefaultValueYinxyText()
	{
		CLog.LogEx("new CDefaultValueYinxyText");
	}
}
