/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Makes the CameraUpdate values the app passes to GoogleMap. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return CameraUpdate.latLngZoom(latLng, zoom);
    }

    /** Centres on the bounds; the zoom fits them in a default-size view less padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // The real SDK sizes this from the measured map view and throws before layout; here a
        // fixed 1000-pixel square is assumed.
        return CameraUpdate.bounds(bounds, CameraUpdate.DEFAULT_VIEW_SIZE_PX,
                CameraUpdate.DEFAULT_VIEW_SIZE_PX, padding);
    }

    /** Centres on the bounds; the zoom fits them in width x height pixels less padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height,
                                               int padding) {
        return CameraUpdate.bounds(bounds, width, height, padding);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return CameraUpdate.zoom(zoom);
    }
}
