/*
 * Asks the system connectivity service for the active network, then checks whether it is connected
 * and what type it is.
 */
package com.drarotro.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells what kind of network the device is on.
 */
public class ConnectivityMeasure {

	/**
	 * True only while the active network is a connected Wi-Fi network.
	 */
	public static boolean isConnectedWifi(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// With no active network the info is null, and the null check returns false before any
		// call is made on it.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
