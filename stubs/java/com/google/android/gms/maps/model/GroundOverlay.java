/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps.model;

/** A ground overlay on a GoogleMap, copied from its options when added. */
public final class GroundOverlay {
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;

    /** Made by GoogleMap.addGroundOverlay. Not for app code. */
    public GroundOverlay(GroundOverlayOptions options) {
        image = options.getImage();
        bounds = options.getBounds();
    }

    /** Stand-in read-back: the image from the options. */
    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
