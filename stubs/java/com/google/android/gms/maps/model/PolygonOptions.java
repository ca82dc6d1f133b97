/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings for a new polygon: outline points, ARGB fill colour, stroke width in pixels. */
public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();
    private int fillColor = 0x00000000;
    private float strokeWidth = 10f;

    public PolygonOptions() {
    }

    public PolygonOptions add(LatLng... newPoints) {
        points.addAll(Arrays.asList(newPoints));
        return this;
    }

    public PolygonOptions fillColor(int argb) {
        fillColor = argb;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
