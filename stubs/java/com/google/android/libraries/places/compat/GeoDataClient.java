/*
 * Stand-in for the Google Places compat client, which is not served and whose server cannot be
 * reached here: it answers from a small list of places of its own. Written from the calls of the
 * app, with those members only.
 */
package com.google.android.libraries.places.compat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Predicts the places whose name holds the typed text, nearest to the middle of the bounds first,
 * and resolves a place id; an unknown id fails the Task.
 */
public class GeoDataClient {

    private static final List<Place> PLACES = Arrays.asList(
            new Place("modena", "Modena, MO, Italia", new LatLng(44.6471, 10.9252)),
            new Place("carpi", "Carpi, MO, Italia", new LatLng(44.7836, 10.8850)),
            new Place("sassuolo", "Sassuolo, MO, Italia", new LatLng(44.5430, 10.7848)),
            new Place("formigine", "Formigine, MO, Italia", new LatLng(44.5740, 10.8480)),
            new Place("maranello", "Maranello, MO, Italia", new LatLng(44.5260, 10.8660)),
            new Place("castelfranco", "Castelfranco Emilia, MO, Italia", new LatLng(44.5960, 11.0520)),
            new Place("mirandola", "Mirandola, MO, Italia", new LatLng(44.8870, 11.0660)),
            new Place("vignola", "Vignola, MO, Italia", new LatLng(44.4800, 11.0100)),
            new Place("reggio", "Reggio Emilia, RE, Italia", new LatLng(44.6983, 10.6312)),
            new Place("bologna", "Bologna, BO, Italia", new LatLng(44.4949, 11.3426)),
            new Place("parma", "Parma, PR, Italia", new LatLng(44.8015, 10.3279)),
            new Place("milano", "Milano, MI, Italia", new LatLng(45.4642, 9.1900)),
            new Place("roma", "Roma, RM, Italia", new LatLng(41.9028, 12.4964)));

    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(
            String query, LatLngBounds bounds, AutocompleteFilter filter) {
        final double lat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
        final double lng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
        List<Place> found = new ArrayList<>();
        for (Place place : PLACES)
            if (place.name.toLowerCase(Locale.ITALY).contains(query.toLowerCase(Locale.ITALY)))
                found.add(place);
        Collections.sort(found, Comparator.comparingDouble((Place p) ->
                Math.hypot(p.getLatLng().latitude - lat, p.getLatLng().longitude - lng)));
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : found)
            predictions.add(new AutocompletePrediction(place));
        return Tasks.forResult(new AutocompletePredictionBufferResponse(predictions));
    }

    public Task<PlaceBufferResponse> getPlaceById(String... placeIds) {
        List<Place> places = new ArrayList<>();
        for (String id : placeIds) {
            Place place = null;
            for (Place candidate : PLACES)
                if (candidate.id.equals(id))
                    place = candidate;
            if (place == null)
                return Tasks.forException(new IllegalArgumentException("Unknown place id: " + id));
            places.add(place);
        }
        return Tasks.forResult(new PlaceBufferResponse(places));
    }
}
