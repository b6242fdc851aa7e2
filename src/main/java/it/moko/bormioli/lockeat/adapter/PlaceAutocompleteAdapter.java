/*
 * Feeds place predictions to an AutoCompleteTextView. The text typed reaches getFilter's
 * performFiltering, which asks the GeoDataClient for predictions inside mBounds under mPlaceFilter
 * and returns them as a list. publishResults then replaces the adapter's rows with that list.
 * getView shows each prediction's full text and stores its place id as the row's tag, where a
 * click handler can read it. convertResultToString puts that same full text in the field when a
 * row is picked.
 */
package it.moko.bormioli.lockeat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.compat.AutocompleteFilter;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.google.android.libraries.places.compat.AutocompletePredictionBufferResponse;
import com.google.android.libraries.places.compat.GeoDataClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Place suggestions for an AutoCompleteTextView, asked of the GeoDataClient within the current
 * bounds. Each row carries its place id as the view's tag.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> {

    /**
     * Queried again on every filtering, with the text typed so far.
     */
    private final GeoDataClient mGeoDataClient;
    private final AutocompleteFilter mPlaceFilter;
    /**
     * Not final, so setBounds can move the area later queries favour.
     */
    private LatLngBounds mBounds;

    public PlaceAutocompleteAdapter(Context context, GeoDataClient geoDataClient,
                                    LatLngBounds bounds, AutocompleteFilter filter) {
        // Starts with no rows; rows come only from publishResults.
        super(context, android.R.layout.simple_dropdown_item_1line, android.R.id.text1);
        mGeoDataClient = geoDataClient;
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    /**
     * Only filterings started after this call use the new bounds; rows already shown are kept.
     */
    public void setBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction prediction = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(prediction.getFullText(null));
        // The place id travels with the row view, so a click listener can read it without going
        // back to the adapter.
        row.setTag(prediction.getPlaceId());
        return row;
    }

    @Override
    public Filter getFilter() {
        // A new Filter on each call, reading the adapter's fields at the time it filters.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<AutocompletePrediction> predictions = new ArrayList<>();
                // A null constraint skips the query, so an empty list is published and the
                // dropdown empties.
                if (constraint != null) {
                    try {
                        Task<AutocompletePredictionBufferResponse> task = mGeoDataClient
                                .getAutocompletePredictions(constraint.toString(), mBounds, mPlaceFilter);
                        // A finished Task is read at once: Tasks.await refuses the main thread.
                        AutocompletePredictionBufferResponse response = task.isComplete()
                                ? task.getResult() : Tasks.await(task, 60, TimeUnit.SECONDS);
                        // Each prediction in the buffer is added to the list before the buffer is
                        // released.
                        for (int i = 0; i < response.getCount(); i++)
                            predictions.add(response.get(i));
                        response.release();
                    } catch (Exception e) {
                        // A failed query or a wait past 60 seconds is only logged; whatever was
                        // added before it is published, often nothing.
                        e.printStackTrace();
                    }
                }
                // The count is kept equal to the list size.
                FilterResults results = new FilterResults();
                results.values = predictions;
                results.count = predictions.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing first makes each result replace the rows instead of adding to them.
                clear();
                addAll((ArrayList<AutocompletePrediction>) results.values);
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The text written into the field when a suggestion is chosen.
                return ((AutocompletePrediction) resultValue).getFullText(null);
            }
        };
    }
}
