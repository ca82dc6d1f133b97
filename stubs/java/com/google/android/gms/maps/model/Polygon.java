/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps.model;

/** A polygon on a GoogleMap; its shape is not kept. */
public final class Polygon {

    /** Made by GoogleMap.addPolygon. Not for app code. */
    public Polygon(PolygonOptions options) {
    }
}
