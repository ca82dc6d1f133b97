/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps.model;

/** Settings for a new polygon (outline, fill colour and stroke width are not kept). */
public final class PolygonOptions {

    public PolygonOptions() {
    }

    public PolygonOptions add(LatLng... newPoints) {
        return this;
    }

    public PolygonOptions fillColor(int argb) {
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        return this;
    }
}
