/*
 * Stand-in for the Google Maps SDK, which needs Google Play services to draw a map: nothing is
 * drawn. Written from the calls of the app and of android-maps-utils, with those members only.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Shows an empty map area and hands its one GoogleMap to each getMapAsync callback. */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(0xFFE8EDE4);
        map = new GoogleMap(view);
        return view;
    }

    /** The callback runs on the main thread, after the caller returns. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
