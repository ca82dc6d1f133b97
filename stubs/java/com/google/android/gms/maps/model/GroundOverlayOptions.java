/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps.model;

/** Settings for a new ground overlay: image, anchor, z-index and the bounds it covers. */
public final class GroundOverlayOptions {
    private BitmapDescriptor image;
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private float zIndex;
    private LatLngBounds bounds;

    public GroundOverlayOptions() {
    }

    public GroundOverlayOptions image(BitmapDescriptor descriptor) {
        image = descriptor;
        return this;
    }

    public GroundOverlayOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public GroundOverlayOptions zIndex(float z) {
        zIndex = z;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds latLngBounds) {
        bounds = latLngBounds;
        return this;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
