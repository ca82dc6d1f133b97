/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings for a new polyline: its points (width and colour are not kept). */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions() {
    }

    public PolylineOptions add(LatLng... newPoints) {
        points.addAll(Arrays.asList(newPoints));
        return this;
    }

    public PolylineOptions width(float w) {
        return this;
    }

    public PolylineOptions color(int argb) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
