/*
 * Stores string pairs in a java.util.Properties file at m_szPath, which must be assigned before
 * any call. Every get re-reads the whole file, and every set reads it, changes one key and
 * rewrites the file whole.
 */
package com.syretix.config;

import com.syretix.log.CLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * key=value pairs in the file at m_szPath.
 */
public class CIniFile
{
	public String m_szPath;

	public String GetVal(String key, String defaultValue)
	{
		// A missing or unreadable file reads as empty, so defaultValue comes back.
		return load().getProperty(key, defaultValue);
	}

	public void SetVal(String key, String value)
	{
		Properties props = load();
		props.setProperty(key, value);
		File file = new File(m_szPath);
		// Creates missing parent folders so that the first set can write the file.
		file.getParentFile().mkdirs();
		try
		{
			OutputStream out = new FileOutputStream(file);
			try
			{
				// store writes every key that load found plus the new one, so the other keys
				// survive the rewrite.
				props.store(out, null);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			CLog.LogEx("!!CIniFile::SetVal,e=" + e);
		}
	}

	private Properties load()
	{
		Properties props = new Properties();
		File file = new File(m_szPath);
		if (file.exists())
		{
			try
			{
				InputStream in = new FileInputStream(file);
				try
				{
					props.load(in);
				}
				finally
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				CLog.LogEx("!!CIniFile::load,e=" + e);
			}
		}
		return props;
	}
}
