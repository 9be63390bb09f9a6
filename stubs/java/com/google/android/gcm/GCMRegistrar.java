// Stand-in for the push registration client (GCM client library, com.google.android.gcm.GCMRegistrar),
// which is not served. register() stores a new random registration id in the app's preferences;
// getRegistrationId() returns it, or "" before any registration.
package com.google.android.gcm;

import android.content.Context;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFS = "gcm_stand_in";
    private static final String KEY = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static void register(Context context, String... senderIds) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, UUID.randomUUID().toString()).commit();
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }
}
