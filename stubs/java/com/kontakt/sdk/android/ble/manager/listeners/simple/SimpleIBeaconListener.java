/*
 * Stand-in for the Kontakt.io beacon SDK (a device SDK that is not served): only the members the
 * app calls. The Bluetooth radio is replaced by Radio, which a test or a person fills with the
 * devices in range.
 */
package com.kontakt.sdk.android.ble.manager.listeners.simple;

import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

public class SimpleIBeaconListener implements IBeaconListener {

    @Override
    public void onIBeaconDiscovered(IBeaconDevice ibeacon, IBeaconRegion region) {
    }
}
