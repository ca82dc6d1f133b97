/*
 * Stand-in for the Kontakt.io beacon SDK (a device SDK that is not served): only the members the
 * app calls. The Bluetooth radio is replaced by Radio, which a test or a person fills with the
 * devices in range.
 */
package com.kontakt.sdk.android.ble.manager;

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;

import java.util.ArrayList;
import java.util.List;

public class ProximityManager {

    /** The configuration chain; the radio stand-in reports every device at once, whatever is set. */
    public class Configuration {

        public Configuration scanMode(ScanMode value) {
            return this;
        }

        public Configuration scanPeriod(ScanPeriod value) {
            return this;
        }

        public Configuration activityCheckConfiguration(ActivityCheckConfiguration value) {
            return this;
        }

        public Configuration forceScanConfiguration(ForceScanConfiguration value) {
            return this;
        }
    }

    private final Configuration configuration = new Configuration();
    private EddystoneListener eddystoneListener;
    private boolean connected;
    private List<IEddystoneDevice> seen = new ArrayList<>();

    ProximityManager() {
    }

    public void setEddystoneListener(EddystoneListener listener) {
        eddystoneListener = listener;
    }

    public Configuration configuration() {
        return configuration;
    }

    public void connect(OnServiceReadyListener listener) {
        // The listener is called at once, on the caller's thread, while the SDK calls it only
        // after its scanning service is bound.
        connected = true;
        listener.onServiceReady();
    }

    public void startScanning() {
        if (connected) {
            Radio.scanners.add(this);
            report(Radio.devices);
        }
    }

    public void disconnect() {
        connected = false;
        Radio.scanners.remove(this);
    }

    /** Reports the devices in range: the new ones, the ones gone, then the whole list. */
    void report(List<IEddystoneDevice> devices) {
        if (eddystoneListener == null) {
            return;
        }
        for (IEddystoneDevice device : devices) {
            if (Radio.find(seen, device.getUniqueId()) == null) {
                // The namespace is always null here, while the SDK passes the namespace the beacon
                // matched.
                eddystoneListener.onEddystoneDiscovered(device, null);
            }
        }
        for (IEddystoneDevice device : seen) {
            if (Radio.find(devices, device.getUniqueId()) == null) {
                eddystoneListener.onEddystoneLost(device, null);
            }
        }
        seen = new ArrayList<>(devices);
        eddystoneListener.onEddystonesUpdated(new ArrayList<>(devices), null);
    }
}
