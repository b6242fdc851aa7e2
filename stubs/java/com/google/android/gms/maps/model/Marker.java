/*
 * Stand-in for the Google Maps SDK, which needs Google Play services to draw a map: nothing is
 * drawn. Written from the calls of the app and of android-maps-utils, with those members only.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on the map; remove() takes it off the map's list of markers shown. */
public final class Marker {

    private final List<Marker> shown;
    private final String title;
    private LatLng position;
    private Object tag;

    public Marker(List<Marker> shown, MarkerOptions options) {
        this.shown = shown;
        this.title = options.title;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        shown.remove(this);
    }
}
