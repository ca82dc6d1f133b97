/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings for a new polygon: its outline points (fill colour and stroke width are not kept). */
public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();

    public PolygonOptions() {
    }

    public PolygonOptions add(LatLng... newPoints) {
        points.addAll(Arrays.asList(newPoints));
        return this;
    }

    public PolygonOptions fillColor(int argb) {
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
