/*
 * Stand-in for the Kontakt.io beacon SDK (a device SDK that is not served): the Bluetooth radio.
 * A test or a person puts the devices in range here; every scanning ProximityManager reports them
 * at once to its listener, as the SDK does on each scan period.
 */
package com.kontakt.sdk.android.ble.manager;

import com.kontakt.sdk.android.common.profile.IEddystoneDevice;

import java.util.ArrayList;
import java.util.List;

public final class Radio {

    static List<IEddystoneDevice> devices = new ArrayList<>();
    static final List<ProximityManager> scanners = new ArrayList<>();

    private Radio() {
    }

    /** The Eddystone beacons now in range (none empties the range). */
    public static void setDevicesInRange(IEddystoneDevice... inRange) {
        devices = new ArrayList<>();
        for (IEddystoneDevice device : inRange) {
            devices.add(device);
        }
        for (ProximityManager scanner : new ArrayList<>(scanners)) {
            scanner.report(devices);
        }
    }

    /** An Eddystone beacon as the radio hears it. */
    public static IEddystoneDevice eddystone(final String uniqueId, final double rssi, final int batteryPower) {
        return new IEddystoneDevice() {
            public String getUniqueId() {
                return uniqueId;
            }

            public double getRssi() {
                return rssi;
            }

            // Every beacon here shares one fixed power at 1 m, while an Eddystone frame carries
            // each beacon's own calibrated power.
            public double getDistance() {
                // path loss from a 1 m power of -59 dBm
                return Math.pow(10, (-59 - rssi) / 20);
            }

            public Proximity getProximity() {
                double distance = getDistance();
                return distance < 0.5 ? Proximity.IMMEDIATE : distance < 3 ? Proximity.NEAR : Proximity.FAR;
            }

            public int getBatteryPower() {
                return batteryPower;
            }

            public DeviceProfile getProfile() {
                return DeviceProfile.EDDYSTONE;
            }

            public String toString() {
                return "Eddystone " + uniqueId + " rssi " + rssi + " battery " + batteryPower;
            }
        };
    }

    static IEddystoneDevice find(List<IEddystoneDevice> list, String uniqueId) {
        for (IEddystoneDevice device : list) {
            if (device.getUniqueId().equals(uniqueId)) {
                return device;
            }
        }
        return null;
    }
}
