package com.norlefen.feelit.environment.push;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.norlefen.feelit.environment.Enviroment;

public abstract class RegisterForPushToken {
    public static void registerForPushToken(Context context) {
        // Only an unsupported device is caught. It just logs the stack trace, so registration is
        // skipped without telling the caller.
        try {
            // Make sure the device has the proper dependencies.
            GCMRegistrar.checkDevice(context);
            // Make sure the manifest was properly set.
            GCMRegistrar.checkManifest(context);

            GCMRegistrar.register(context, Enviroment.pushSenderId);

        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }
}
