// Stand-in for the GCM client library (com.google.android.gcm): no Google service here; a
// registration hands a generated id to the app's own receiver.
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;

/**
 * Registers the app for pushes.
 */
public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	private GCMRegistrar() {
	}

	/** The stand-in needs no Google services, so every device can receive pushes. */
	public static void checkDevice(Context context) {
	}

	/** The stand-in checks nothing in the manifest. */
	public static void checkManifest(Context context) {
	}

	/** Sends a new registration id to the app's receiver. */
	public static void register(Context context, String... senderIds) {
		// The sender ids are ignored; the GCM library sends them to Google's registration service
		// and gets the id back later.
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
