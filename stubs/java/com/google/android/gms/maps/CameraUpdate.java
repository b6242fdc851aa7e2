/*
 * Stand-in for the Google Maps SDK, which needs Google Play services to draw a map: nothing is
 * drawn. Written from the calls of the app and of android-maps-utils, with those members only.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

/** A move of the camera, made by CameraUpdateFactory. */
public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition camera, View view);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
