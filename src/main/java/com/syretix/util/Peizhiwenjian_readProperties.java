/*
 * Loads the raw properties resource realm_properties and exposes its webserviceUpload value.
 * setContext must be given the Application, because loadProperties casts it to ISecApplication to
 * find the resource id.
 */
package com.syretix.util;

import android.content.Context;

import com.syretix.app.ISecApplication;
import com.syretix.log.CLog;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's config file, res/raw/realm_properties.properties.
 */
public class Peizhiwenjian_readProperties
{
	public String webserviceUpload;

	private Context mContext;

	public void setContext(Context context)
	{
		mContext = context;
	}

	public void loadProperties()
	{
		Properties props = new Properties();
		try
		{
			InputStream in = mContext.getResources().openRawResource(
					((ISecApplication)mContext).getResId("realm_properties", "raw"));
			try
			{
				props.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			CLog.LogEx("!!Peizhiwenjian_readProperties::loadProperties,e=" + e);
		}
		// Runs even after a failed load, leaving webserviceUpload null.
		webserviceUpload = props.getProperty("webserviceUpload");
	}
}
