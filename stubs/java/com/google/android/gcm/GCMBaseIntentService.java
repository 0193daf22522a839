// Stand-in for the GCM client library (com.google.android.gcm): own small replacement.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's GCM service: passes a registration intent to onRegistered / onUnregistered /
 * onRecoverableError / onError and a push (RECEIVE) to onMessage, on the service's worker thread.
 */
public abstract class GCMBaseIntentService extends IntentService {

	static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	/** The sender ids a retried registration uses; none by default. */
	protected String[] getSenderIds(Context context) {
		return new String[0];
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String id = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (id != null) {
				onRegistered(this, id);
			} else if (unregistered != null) {
				onUnregistered(this, unregistered);
			} else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
				// the service could not be reached: register again if the app wants to
				if (onRecoverableError(this, error)) {
					GCMRegistrar.register(this, getSenderIds(this));
				}
			} else if (error != null) {
				onError(this, error);
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/** Whether a registration that failed because the service was not available is tried again. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
