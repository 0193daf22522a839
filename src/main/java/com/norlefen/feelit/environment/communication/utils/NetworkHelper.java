/*
 * Reports whether the device has a connected active network, asking the system connectivity
 * service.
 */
package com.norlefen.feelit.environment.communication.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlefen.feelit.environment.Enviroment;

/**
 * Asks the system about the network through the context that Enviroment.init stored.
 */
public class NetworkHelper {

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) Enviroment.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the info is null, and the result is false; a network that exists
		// but is not yet connected also gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
