/*
 * Stand-in for the Kontakt.io beacon SDK (a device SDK that is not served): only the members the
 * app calls. The Bluetooth radio is replaced by Radio, which a test or a person fills with the
 * devices in range.
 */
package com.kontakt.sdk.android.common.profile;

public interface RemoteBluetoothDevice {

    enum Proximity { IMMEDIATE, NEAR, FAR }

    enum DeviceProfile { EDDYSTONE, IBEACON }

    String getUniqueId();

    double getRssi();

    /** Distance in metres, estimated from the RSSI. */
    double getDistance();

    Proximity getProximity();

    int getBatteryPower();

    DeviceProfile getProfile();
}
