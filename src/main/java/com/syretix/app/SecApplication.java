/*
 * Application object that creates the Settings singleton at startup and resolves resource ids by
 * name for the rest of the app.
 */
package com.syretix.app;

import android.app.Application;

import com.syretix.config.Settings;

public class SecApplication extends Application implements ISecApplication
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Application.onCreate runs before any activity starts, so screens find
		// Settings.getInstance() already set.
		Settings.createInstance(this);
	}

	@Override
	public int getResId(String name, String type)
	{
		// getIdentifier answers 0 when no resource has that name and type.
		return getResources().getIdentifier(name, type, getPackagName());
	}

	@Override
	public String getPackagName()
	{
		return getPackageName();
	}
}
