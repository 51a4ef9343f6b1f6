/*
 * Static helpers that read device and package facts: the IMEI, a manifest meta-data key,
 * ANDROID_ID and versionName. Each one turns a lookup failure into a fallback value instead of
 * throwing.
 */
package com.syretix.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syretix.log.CLog;

public class ExampleUtil
{
	public static boolean isEmpty(String s)
	{
		// A string of only whitespace also counts as empty: "  " gives true.
		return s == null || s.trim().length() == 0;
	}

	/** The phone's IMEI, or imei when it can't be read. */
	public static String getImei(Context context, String imei)
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission getDeviceId throws, and the catch returns the
			// caller's fallback; a null from getDeviceId is returned unchanged.
			return tm.getDeviceId();
		}
		catch (Exception e)
		{
			CLog.LogEx("!!ExampleUtil::getImei,e=" + e);
			return imei;
		}
	}

	/** The push service's key from the manifest's JPUSH_APPKEY meta-data, or null. */
	public static String getAppKey(Context context)
	{
		try
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A manifest with no meta-data at all gives null here, not a NullPointerException; a
			// missing key also gives null from getString.
			return ai.metaData == null ? null : ai.metaData.getString("JPUSH_APPKEY");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public static String getDeviceId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String GetVersion(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Callers get a printable string instead of the checked exception.
			return "Unknown";
		}
	}
}
