/*
 * Stand-in for the Google Places compat client, which is not served and whose server cannot be
 * reached here: it answers from a small list of places of its own. Written from the calls of the
 * app, with those members only.
 */
package com.google.android.libraries.places.compat;

import java.util.List;

public class AutocompletePredictionBufferResponse {

    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBufferResponse(List<AutocompletePrediction> predictions) {
        this.predictions = predictions;
    }

    public int getCount() {
        return predictions.size();
    }

    public AutocompletePrediction get(int position) {
        return predictions.get(position);
    }

    public void release() {
    }
}
