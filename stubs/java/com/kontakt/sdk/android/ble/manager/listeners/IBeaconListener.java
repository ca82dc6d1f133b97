/*
 * Stand-in for the Kontakt.io beacon SDK (a device SDK that is not served): only the members the
 * app calls. The Bluetooth radio is replaced by Radio, which a test or a person fills with the
 * devices in range.
 */
package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

public interface IBeaconListener {

    /**
     * The SDK also reports updates and losses.
     */
    void onIBeaconDiscovered(IBeaconDevice ibeacon, IBeaconRegion region);
}
