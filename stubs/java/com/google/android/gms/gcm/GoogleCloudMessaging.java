/*
 * Stand-in for Google Cloud Messaging (play-services-gcm), which is not served and whose service is
 * closed: register gives a registration token made from the package name and the sender ids,
 * without any network. Only the members the app calls.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        // The real GCM client registers over the network and can fail; this only joins local
        // strings.
        return context.getPackageName() + ":" + String.join(",", senderIds);
    }
}
