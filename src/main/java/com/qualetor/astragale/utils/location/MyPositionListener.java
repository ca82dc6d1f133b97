/*
 * Callback that receives each new position as latitude, longitude and the full Location.
 */
package com.qualetor.astragale.utils.location;

import android.location.Location;

import java.util.EventListener;

public interface MyPositionListener extends EventListener {
    void positionChanged(double latitude, double longitude, Location loc);
}
