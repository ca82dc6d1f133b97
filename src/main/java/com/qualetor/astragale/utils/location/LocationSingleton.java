package com.qualetor.astragale.utils.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

/**
 *
 * Classe singleton utilisée pour gérer la localisation
 *
 *
 */
public class LocationSingleton implements LocationListener {

    // Classe singleton
    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization makes that thread-safe.
         */
        private static final LocationSingleton instance = new LocationSingleton();
    }

    protected String _provider;
    protected LocationManager locationManager;

    private boolean localisationEnCours = false;
    private boolean localisationEnable = false;
    private Location lastLocation = null;

    /**
     * An ArrayList keeps registration order and allows duplicates: a listener added twice is
     * called twice, and each remove drops one occurrence.
     */
    private final Collection<MyPositionListener> positionListeners = new ArrayList<>();


    private LocationSingleton() {}

    public static LocationSingleton getInstance() {
        return LocationSingleton.SingletonHolder.instance;
    }


    public MyPositionListener[] getPositionListeners() {
        // Returns a new array, so changing it does not change the registered listeners.
        return positionListeners.toArray(new MyPositionListener[0]);
    }

    public void addPositionListener(MyPositionListener listener) {
        positionListeners.add(listener);
    }

    public void removePositionListener(MyPositionListener listener) {
        positionListeners.remove(listener);
    }


    public Location getLastLocation () {
        return lastLocation;
    }


    public boolean getIsEnable () {
        return localisationEnable;
    }


    public void startLocalisation (Context context) {
        // The flag stops a second registration when start is called again before stop.
        if (!localisationEnCours) {
            localisationEnCours = true;
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // On lance une localisation sur la position GPS qui sera
            // Remplacé à chaque changement de provider par une autre
            _provider = LocationManager.GPS_PROVIDER;

            // Lancer l'écoute des changements de localisation
            locationManager.requestLocationUpdates(_provider, 400, 1, this);
        }
    }

    public void stopLocalisation () {
        // The manager is null until the first start, so stopping before starting only clears the
        // flag.
        if (locationManager!=null) locationManager.removeUpdates(LocationSingleton.this);
        localisationEnCours = false;
    }

    @Override
    public void onLocationChanged(Location loc) {
        Log.v("WS[LOC]", "On Location Changed >> \nposition : " + loc.getLatitude() + " ; " + loc.getLongitude());
        // Stored before notifying, so a listener calling getLastLocation sees this fix.
        lastLocation = loc;

        for (MyPositionListener listener : positionListeners) {
            listener.positionChanged(loc.getLatitude(), loc.getLongitude(), loc);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.v("WS[LOC]", "On Provider Disabled >> \nprovider : " + provider.toString());

        // Si le provider courant à été désactivé on passe la localisation à false
        if (provider.equals(_provider)) {
            // Disabling the provider not in use leaves the flag unchanged.
            localisationEnable = false;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.v("WS[LOC]", "On Provider Enabled >> \nprovider : " + provider.toString());

        // On note que la localisation a été activée
        if (provider.equals(LocationManager.NETWORK_PROVIDER) || provider.equals(LocationManager.GPS_PROVIDER)) {
            // The flag starts false and becomes true only here, so getIsEnable stays false until a
            // provider-enabled event arrives.
            localisationEnable = true;
        }

        // Si la localisation est en cour et activé
        if (localisationEnCours && localisationEnable == true) {

            // Si le provider réseau est activé on switch sur ce provider
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                _provider = LocationManager.NETWORK_PROVIDER;
            else // Sinon on repasse sur le GPS
                _provider = LocationManager.GPS_PROVIDER;

            // On relance les updates sur le nouveau provider
            locationManager.requestLocationUpdates(_provider, 400, 1, this);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.v("WS[LOC]", "Status Changed >> \nprovider : " + provider.toString() + "\nstatus : " + status);
    }



}
