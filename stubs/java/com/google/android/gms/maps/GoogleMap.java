/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that draws nothing and keeps what it is given: markers, polylines, polygons, ground
 * overlays, map type, camera position and listeners.
 *
 * Camera updates are applied at once (animations take no time) and the camera-change listener
 * is told synchronously; a camera update made from inside that listener is applied without
 * telling the listener again.
 *
 * Test hooks (not in the real SDK): getMarkers(), getPolylines(),
 * getPolygons(), getGroundOverlays(), clickMarker(Marker), clickMap(LatLng).
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<GroundOverlay>();
    private final UiSettings uiSettings = new UiSettings();

    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition cameraPosition =
            new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);

    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private boolean notifyingCameraChange;

    /** Made by SupportMapFragment. */
    public GoogleMap() {
    }

    // ---- shapes -------------------------------------------------------------------------

    public Marker addMarker(MarkerOptions options) {
        // There is no main-thread check here, while the real SDK throws when map methods are
        // called off the UI thread.
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options);
        groundOverlays.add(overlay);
        return overlay;
    }

    /** Removes every marker, polyline, polygon and ground overlay. */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        groundOverlays.clear();
    }

    // ---- settings ------------------------------------------------------------------------

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Nothing is drawn: no buildings to show or hide. */
    public void setBuildingsEnabled(boolean enabled) {
    }

    /** Nothing is drawn: no padding to keep. */
    public void setPadding(int left, int top, int right, int bottom) {
    }

    // ---- camera --------------------------------------------------------------------------

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /** Applies the update at once, then calls callback.onFinish() if callback is not null. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // durationMs is ignored, even when zero or negative, which the real SDK rejects with
        // IllegalArgumentException. The real map also calls onCancel when another camera move
        // interrupts the animation; here onFinish always follows at once.
        applyCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    private void applyCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        if (onCameraChangeListener != null && !notifyingCameraChange) {
            notifyingCameraChange = true;
            try {
                onCameraChangeListener.onCameraChange(cameraPosition);
            } finally {
                notifyingCameraChange = false;
            }
        }
    }

    // ---- listeners -----------------------------------------------------------------------

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    // ---- test hooks (stand-in only) ------------------------------------------------------

    /** Markers now on the map, in the order added (a copy). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /** Polylines now on the map, in the order added (a copy). */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
    }

    /** Polygons now on the map, in the order added (a copy). */
    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(new ArrayList<Polygon>(polygons));
    }

    /** Ground overlays now on the map, in the order added (a copy). */
    public List<GroundOverlay> getGroundOverlays() {
        return Collections.unmodifiableList(new ArrayList<GroundOverlay>(groundOverlays));
    }

    /**
     * Taps a marker: calls the OnMarkerClickListener and returns its result (false when none is
     * set).
     */
    public boolean clickMarker(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    /** Taps the map at point: calls the OnMapClickListener if one is set. */
    public void clickMap(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }
}
