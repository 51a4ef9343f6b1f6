/*
 * Variant defaults object: a bare CConfigValue subclass whose constructor only writes a log line.
 */
package com.syretix.config;

import com.syretix.log.CLog;

public class CDefaultValueCloudSharing extends CConfigValue
{
	/**
	 * Defaults for Consts.Version.CloudSharing; every field keeps the base values.
	 */
	public CDefaultValueCloudSharing()
	{
		CLog.LogEx("new CDefaultValueCloudSharing");
	}
}
