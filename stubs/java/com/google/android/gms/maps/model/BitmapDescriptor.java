/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps.model;

/**
 * An image for a marker or overlay. The stand-in keeps what it was made from so a test can read
 * it back: a resource id or a file path (else 0 / null; a bitmap is not kept).
 */
public final class BitmapDescriptor {
    private final int resourceId;
    private final String path;

    BitmapDescriptor(int resourceId, String path) {
        this.resourceId = resourceId;
        this.path = path;
    }

    /** Stand-in read-back: the id given to fromResource, else 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** Stand-in read-back: the path given to fromPath, else null. */
    public String getPath() {
        return path;
    }
}
