/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera change, made by CameraUpdateFactory and applied by GoogleMap.moveCamera /
 * animateCamera to the current CameraPosition.
 */
public final class CameraUpdate {
    /** Viewport used for newLatLngBounds(bounds, padding), since no map view is measured. */
    static final int DEFAULT_VIEW_SIZE_PX = 1000;
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final LatLng target;      // null: keep the current target
    private final Float zoom;         // null: keep (or compute from bounds)
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    private CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int width, int height,
                         int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    static CameraUpdate latLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0, 0, 0);
    }

    static CameraUpdate zoom(float zoom) {
        return new CameraUpdate(null, zoom, null, 0, 0, 0);
    }

    static CameraUpdate bounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(null, null, bounds, width, height, padding);
    }

    /** Gives the camera position after this update, starting from current. */
    CameraPosition applyTo(CameraPosition current) {
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        if (bounds != null) {
            newTarget = bounds.getCenter();
            newZoom = zoomToFit(bounds, width, height, padding);
        } else {
            if (target != null) {
                newTarget = target;
            }
            if (zoom != null) {
                newZoom = zoom;
            }
        }
        // Zoom is always clamped to 2..21 here, while the real map's zoom limits vary with map
        // type and location.
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        return new CameraPosition(newTarget, newZoom);
    }

    /** Web Mercator zoom (256 px tiles) at which the bounds fit in the viewport less padding. */
    private static float zoomToFit(LatLngBounds b, int width, int height, int padding) {
        int usableW = Math.max(1, width - 2 * padding);
        int usableH = Math.max(1, height - 2 * padding);
        double lngSpan = b.northeast.longitude - b.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double latFraction = (mercatorY(b.northeast.latitude) - mercatorY(b.southwest.latitude))
                / (2 * Math.PI);
        double zoomX = lngSpan > 0
                ? log2(usableW / 256.0 / (lngSpan / 360.0)) : Double.POSITIVE_INFINITY;
        double zoomY = latFraction > 0
                ? log2(usableH / 256.0 / latFraction) : Double.POSITIVE_INFINITY;
        double z = Math.min(zoomX, zoomY);
        return Double.isInfinite(z) ? MAX_ZOOM : (float) z;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
