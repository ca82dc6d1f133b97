/*
 * Stand-in for the Google Maps Android SDK (play-services-maps), written for this project
 * from its call sites. This is NOT the real library: nothing is drawn, values are only kept.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment showing a blank light-grey view in place of a map. getMapAsync hands the callback
 * this fragment's single GoogleMap, posted on the main looper.
 */
public class SupportMapFragment extends Fragment {
    private static final int BACKGROUND_COLOR = 0xFFE8E6E1;

    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(BACKGROUND_COLOR);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap();
        }
        // The real getMapAsync must be called on the main thread; this one accepts any caller and
        // still runs the callback on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
