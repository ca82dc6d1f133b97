/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps.model;

/** Where the camera looks: target point and zoom. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * The real CameraPosition also holds tilt and bearing.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
