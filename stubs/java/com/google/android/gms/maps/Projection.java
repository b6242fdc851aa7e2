/*
 * Stand-in for the Google Maps SDK, which needs Google Play services to draw a map: nothing is
 * drawn. Written from the calls of the app and of android-maps-utils, with those members only.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The visible region of a camera over a view, in Web Mercator: the world is 256 dp wide at zoom 0
 * and twice as wide at each level. x and y run from 0 to 1 across the world, y from the north.
 */
public class Projection {

    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera, View view) {
        double world = worldPx(camera.zoom, view);
        double halfWidth = view.getWidth() / world / 2;
        double halfHeight = view.getHeight() / world / 2;
        double x = x(camera.target.longitude);
        double y = y(camera.target.latitude);
        visibleRegion = new VisibleRegion(new LatLngBounds(
                new LatLng(lat(y + halfHeight), lng(x - halfWidth)),
                new LatLng(lat(y - halfHeight), lng(x + halfWidth))));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    static double worldPx(double zoom, View view) {
        return 256 * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density;
    }

    static double x(double lng) {
        return lng / 360 + 0.5;
    }

    static double y(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double lng(double x) {
        return (x - 0.5) * 360;
    }

    static double lat(double y) {
        return 90 - Math.toDegrees(2 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)));
    }
}
