/*
 * Holds the process-wide settings object. createInstance builds a CPreferenceConfig over the
 * application context and replaces any earlier instance. getInstance returns null until
 * createInstance has run.
 */
package com.syretix.config;

import android.content.Context;

/**
 * The app's one settings object; CPreferenceConfig stores its public fields.
 */
public abstract class Settings extends CConfigValue
{
	private static Settings sInstance = null;

	public static Settings createInstance(Context context)
	{
		// The application context is passed on, so the singleton holds no activity.
		sInstance = new CPreferenceConfig(context.getApplicationContext());
		return sInstance;
	}

	public static Settings getInstance()
	{
		return sInstance;
	}

	public abstract void save();
}
