/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps;

/** Receives the map once it is ready (see SupportMapFragment.getMapAsync). */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
