/*
 * Stand-in for android-maps-utils (0.4.3-era clustering API), written for this project from its
 * call sites. This is NOT the real library: items are never grouped, each is shown as a marker.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps items and shows each one as its own marker through the renderer (no grouping). The
 * markers are updated at once by addItem, clearItems, cluster(), setRenderer and
 * onCameraChange. Set it as the map's OnMarkerClickListener so that a tap on an item's marker
 * reaches the OnClusterItemClickListener.
 */
public class ClusterManager<T extends ClusterItem>
        implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final Set<T> items = new LinkedHashSet<T>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    /** Moves the shown items from the current renderer's markers to the new renderer's. */
    public void setRenderer(DefaultClusterRenderer<T> newRenderer) {
        if (renderer != null && renderer != newRenderer) {
            renderer.onClustersChanged(Collections.<Cluster<T>>emptySet());
        }
        renderer = newRenderer;
        cluster();
    }

    /** Items are never grouped here, so the listener is never called and is not kept. */
    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
        // The real manager only stores the item and draws nothing until cluster() is called; this
        // one redraws at once.
        cluster();
    }

    public void clearItems() {
        items.clear();
        cluster();
    }

    /** Gives the renderer one single-item cluster per item, so every item has a marker. */
    public void cluster() {
        Set<Cluster<T>> clusters = new LinkedHashSet<Cluster<T>>();
        for (T item : items) {
            clusters.add(new SingleItemCluster<T>(item));
        }
        // Rendering is synchronous here, while the real manager clusters on a background task and
        // updates markers later.
        renderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The real manager reclusters only when the zoom changes; this one redraws on every camera
        // change.
        cluster();
    }

    /**
     * Calls the OnClusterItemClickListener for the item shown by this marker and returns its
     * result; false for other markers or when no listener is set.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item == null || clusterItemClickListener == null) {
            return false;
        }
        return clusterItemClickListener.onClusterItemClick(item);
    }

    private static final class SingleItemCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items;

        SingleItemCluster(T item) {
            List<T> list = new ArrayList<T>(1);
            list.add(item);
            items = Collections.unmodifiableList(list);
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return 1;
        }
    }
}
