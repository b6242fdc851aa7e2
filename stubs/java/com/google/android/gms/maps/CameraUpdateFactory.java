/*
 * Stand-in for the Google Maps SDK, which needs Google Play services to draw a map: nothing is
 * drawn. Written from the calls of the app and of android-maps-utils, with those members only.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MAX_ZOOM = 21;

    private CameraUpdateFactory() {
    }

    /** Keeps the zoom. */
    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((camera, view) -> new CameraPosition(latLng, camera.zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((camera, view) -> new CameraPosition(latLng, zoom));
    }

    /** Centres on the bounds at the largest zoom at which they fit the view less the padding (px). */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((camera, view) -> {
            double west = Projection.x(bounds.southwest.longitude);
            double east = Projection.x(bounds.northeast.longitude);
            double north = Projection.y(bounds.northeast.latitude);
            double south = Projection.y(bounds.southwest.latitude);
            double fit = Math.min((view.getWidth() - 2 * padding) / (east - west),
                    (view.getHeight() - 2 * padding) / (south - north)) / Projection.worldPx(0, view);
            float zoom = (float) Math.min(MAX_ZOOM, Math.log(fit) / Math.log(2));
            return new CameraPosition(new LatLng(Projection.lat((north + south) / 2),
                    Projection.lng((west + east) / 2)), zoom);
        });
    }
}
