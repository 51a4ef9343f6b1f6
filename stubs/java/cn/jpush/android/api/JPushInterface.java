/*
 * Stand-in for the JPush push service SDK (not served by a registry): a push service can't be had
 * here, so nothing is pushed and no registration id is given.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface
{
	/**
	 * Does nothing, unlike JPush, which starts its push service.
	 */
	public static void init(Context context)
	{
	}

	public static String getRegistrationID(Context context)
	{
		return "";
	}

	public static void onResume(Context context)
	{
	}

	public static void onPause(Context context)
	{
	}
}
