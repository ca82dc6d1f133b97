/*
 * Stand-in for android-maps-utils (0.4.3-era clustering API), written for this project from its
 * call sites. This is NOT the real library: items are never grouped, each is shown as a marker.
 */
package com.google.maps.android.clustering;

import java.util.Collection;

/** A group of items. The stand-in only ever makes groups of one item. */
public interface Cluster<T extends ClusterItem> {
    /**
     * The real interface also has getPosition().
     */
    Collection<T> getItems();

    int getSize();
}
