/*
 * Hands received GCM broadcasts to GCMIntentService, named by its fully qualified class name.
 */
package com.norlefen.feelit;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class PushReciever extends GCMBroadcastReceiver  {

	
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.norlefen.feelit.GCMIntentService";
	}
}
