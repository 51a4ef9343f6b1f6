/*
 * Connectivity receiver that remembers whether the connection was lost and reports to the
 * registered INetWorkState. Every disconnected broadcast calls OnNetChanged. The first connected
 * broadcast after a loss calls OnNetChangedBack.
 */
package com.syretix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkBroadcast extends BroadcastReceiver
{
	private INetWorkState mState;
	/**
	 * Starts false, so a connected broadcast before any loss reports nothing.
	 */
	private boolean mLost = false;

	public void Register(INetWorkState state)
	{
		mState = state;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Broadcasts that arrive before Register are dropped.
		if (mState == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
			return;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
		{
			mLost = true;
			mState.OnNetChanged();
		}
		else if (mLost)
		{
			mLost = false;
			mState.OnNetChangedBack();
		}
	}
}
