/*
 * Stand-in for the Google Places compat client, which is not served and whose server cannot be
 * reached here: it answers from a small list of places of its own. Written from the calls of the
 * app, with those members only.
 */
package com.google.android.libraries.places.compat;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    final String id;
    final String name;
    private final LatLng latLng;

    public Place(String id, String name, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
