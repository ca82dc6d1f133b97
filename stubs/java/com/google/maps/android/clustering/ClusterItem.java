/*
 * Stand-in for android-maps-utils (0.4.3-era clustering API), written for this project from its
 * call sites. This is NOT the real library: items are never grouped, each is shown as a marker.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/** Something placed on the map by a ClusterManager. */
public interface ClusterItem {
    LatLng getPosition();
}
