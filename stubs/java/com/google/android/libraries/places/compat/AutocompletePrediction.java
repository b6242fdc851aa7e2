/*
 * Stand-in for the Google Places compat client, which is not served and whose server cannot be
 * reached here: it answers from a small list of places of its own. Written from the calls of the
 * app, with those members only.
 */
package com.google.android.libraries.places.compat;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final Place place;

    AutocompletePrediction(Place place) {
        this.place = place;
    }

    public String getPlaceId() {
        return place.id;
    }

    /** The stand-in does not style the matched text. */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return place.name;
    }
}
