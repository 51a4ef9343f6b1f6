/*
 * Variant defaults object: a bare CConfigValue subclass whose constructor only logs.
 */
package com.syretix.config;

import com.syretix.log.CLog;

public class CDefaultValueKMPrint extends CConfigValue
{
	/**
	 * Defaults for Consts.Version.KMPrint; every field keeps the base values.
	 */
	public CDefaultValueKMPrint()
	{
		CLog.LogEx("new CDefaultValueKMPrint");
	}
}
