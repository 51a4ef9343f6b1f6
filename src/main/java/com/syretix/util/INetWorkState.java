/*
 * Callbacks that NetWorkBroadcast makes when connectivity drops and when it comes back.
 */
package com.syretix.util;

public interface INetWorkState
{
	/** No network is connected. */
	void OnNetChanged();

	/** A network is connected again after a loss. */
	void OnNetChangedBack();
}
