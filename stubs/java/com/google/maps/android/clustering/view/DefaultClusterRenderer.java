/*
 * Stand-in for android-maps-utils (0.4.3-era clustering API), written for this project from its
 * call sites. This is NOT the real library: items are never grouped, each is shown as a marker.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows every item of the clusters it is given as its own marker, built through
 * onBeforeClusterItemRendered. Clusters are never drawn as one marker, so
 * onBeforeClusterRendered and shouldRenderAsCluster are not called by the stand-in.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<T, Marker> markerByItem = new LinkedHashMap<T, Marker>();
    private final Map<Marker, T> itemByMarker = new HashMap<Marker, T>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /** Called before an item's marker is added; subclasses set icon, title and so on. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Called before a cluster's marker is added (never, in the stand-in). */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    /** Whether a cluster is drawn as one marker (ignored by the stand-in). */
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > 4;
    }

    /** The marker now showing this item, or null. */
    public Marker getMarker(T item) {
        return markerByItem.get(item);
    }

    /** The item shown by this marker, or null. */
    public T getClusterItem(Marker marker) {
        return itemByMarker.get(marker);
    }

    /**
     * Makes the markers match the items of these clusters: markers of items no longer present
     * are removed, items without a marker on the map get a new one, others keep theirs.
     */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // The markers change at once on the calling thread here, while the library queues the
        // change and applies it later, with animation.
        Set<T> wanted = new LinkedHashSet<T>();
        for (Cluster<T> cluster : clusters) {
            wanted.addAll(cluster.getItems());
        }

        List<Marker> onMap = map.getMarkers();
        for (T item : new ArrayList<T>(markerByItem.keySet())) {
            Marker marker = markerByItem.get(item);
            if (!wanted.contains(item) || !onMap.contains(marker)) {
                marker.remove();
                markerByItem.remove(item);
                itemByMarker.remove(marker);
            }
        }

        for (T item : wanted) {
            if (!markerByItem.containsKey(item)) {
                MarkerOptions options = new MarkerOptions().position(item.getPosition());
                onBeforeClusterItemRendered(item, options);
                Marker marker = map.addMarker(options);
                markerByItem.put(item, marker);
                itemByMarker.put(marker, item);
            }
        }
    }
}
