/*
 * Single logging point: every message is written at info level under the tag "syretix", and a null
 * message prints as "null".
 */
package com.syretix.log;

import android.util.Log;

public class CLog
{
	private static final String TAG = "syretix";

	public static void LogEx(String msg)
	{
		Log.i(TAG, String.valueOf(msg));
	}
}
