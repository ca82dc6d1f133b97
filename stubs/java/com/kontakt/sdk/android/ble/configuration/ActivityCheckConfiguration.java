/*
 * Stand-in for the Kontakt.io beacon SDK (a device SDK that is not served): only the members the
 * app calls. The Bluetooth radio is replaced by Radio, which a test or a person fills with the
 * devices in range.
 */
package com.kontakt.sdk.android.ble.configuration;

public enum ActivityCheckConfiguration {
    DISABLED
}
