/*
 * Stand-in for the Kontakt.io beacon SDK (a device SDK that is not served): only the members the
 * app calls. The Bluetooth radio is replaced by Radio, which a test or a person fills with the
 * devices in range.
 */
package com.kontakt.sdk.android.common;

import android.content.Context;

public final class KontaktSDK {

    private KontaktSDK() {
    }

    /** No service checks the key here. */
    public static void initialize(Context context) {
    }

    /**
     * The key is dropped; the SDK keeps it.
     */
    public static void initialize(String key) {
    }
}
