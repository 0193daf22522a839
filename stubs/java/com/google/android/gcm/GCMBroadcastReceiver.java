// Stand-in for the GCM client library (com.google.android.gcm): own small replacement.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each GCM intent (registration or push) on to the app's GCM intent service.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, getGCMIntentServiceClassName(context));
		// The service is started directly; the GCM library also takes a wake lock and holds it
		// until the service has handled the intent.
		context.startService(service);
	}

	/** The class name of the service to start; by default &lt;package&gt;.GCMIntentService. */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
