/*
 * Contract the Application object must meet so screens can resolve layouts, ids and strings by
 * name and type.
 */
package com.syretix.app;

/**
 * Implemented by the application: resources are looked up by name, not through R.
 */
public interface ISecApplication
{
	int getResId(String name, String type);

	String getPackagName();
}
