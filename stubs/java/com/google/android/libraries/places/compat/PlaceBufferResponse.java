/*
 * Stand-in for the Google Places compat client, which is not served and whose server cannot be
 * reached here: it answers from a small list of places of its own. Written from the calls of the
 * app, with those members only.
 */
package com.google.android.libraries.places.compat;

import java.util.List;

public class PlaceBufferResponse {

    private final List<Place> places;

    PlaceBufferResponse(List<Place> places) {
        this.places = places;
    }

    public Place get(int position) {
        return places.get(position);
    }

    public void release() {
    }
}
