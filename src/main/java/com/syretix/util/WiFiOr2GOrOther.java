/*
 * Classifies the active connection into a small code. No connection, or a network that is neither
 * Wi-Fi nor mobile, gives 0 and Wi-Fi gives 5. A mobile network is split by its APN and then by
 * radio subtype.
 */
package com.syretix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class WiFiOr2GOrOther
{
	/** 0 none, 1 wap, 2 2G, 3 3G, 4 4G, 5 WiFi. */
	public static int getNetWorkType(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return 5;
		// Ethernet, Bluetooth and other types count as no network.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE)
			return 0;
		String extra = info.getExtraInfo();
		// An APN whose extra info contains wap in any case wins over the radio type: "Net.WAP"
		// gives 1.
		if (extra != null && extra.toLowerCase().contains("wap"))
			return 1;
		switch (info.getSubtype())
		{
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 4;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return 3;
			// Every subtype not listed, including unknown and newer ones such as NR, counts as 2G.
			default:
				return 2;
		}
	}
}
