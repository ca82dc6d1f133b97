/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Makes BitmapDescriptor values; nothing is loaded or decoded. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromPath(String absolutePath) {
        return new BitmapDescriptor(0, absolutePath);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // The bitmap is dropped here, unlike the real factory, which wraps it.
        return new BitmapDescriptor(0, null);
    }
}
