/*
 * Variant defaults object: a bare CConfigValue subclass whose constructor only logs.
 */
package com.syretix.config;

import com.syretix.log.CLog;

public class CDefaultValueRedHat extends CConfigValue
{
	/**
	 * Defaults for Consts.Version.RedHat; every field keeps the base values.
	 */
	public CDefaultValueRedHat()
	{
		CLog.LogEx("new CDefaultValueRedHat");
	}
}
