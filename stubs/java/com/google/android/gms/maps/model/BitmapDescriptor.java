/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An image for a marker or overlay. The stand-in keeps what it was made from so a test can read
 * it back: a resource id, a file path or a bitmap (the others are 0 / null).
 */
public final class BitmapDescriptor {
    private final int resourceId;
    private final String path;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, String path, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.path = path;
        this.bitmap = bitmap;
    }

    /** Stand-in read-back: the id given to fromResource, else 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** Stand-in read-back: the path given to fromPath, else null. */
    public String getPath() {
        return path;
    }

    /** Stand-in read-back: the bitmap given to fromBitmap, else null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BitmapDescriptor)) {
            return false;
        }
        BitmapDescriptor other = (BitmapDescriptor) o;
        return resourceId == other.resourceId
                && (path == null ? other.path == null : path.equals(other.path))
                && bitmap == other.bitmap;
    }

    @Override
    public int hashCode() {
        int h = resourceId;
        h = h * 31 + (path == null ? 0 : path.hashCode());
        h = h * 31 + (bitmap == null ? 0 : System.identityHashCode(bitmap));
        return h;
    }

    @Override
    public String toString() {
        if (bitmap != null) {
            return "BitmapDescriptor{bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "}";
        }
        if (path != null) {
            return "BitmapDescriptor{path=" + path + "}";
        }
        return "BitmapDescriptor{resourceId=" + resourceId + "}";
    }
}
