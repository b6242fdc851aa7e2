/*
 * Shows each store in a two-line row: the first line gets the description and the second the
 * distance in metres from the store's last setDistance call, converted to kilometres.
 */
package it.moko.bormioli.lockeat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import oggetti.Negozio;

/**
 * The stores found near a place: a row shows the name and the distance in km.
 */
public class NegozioAdapter extends ArrayAdapter<Negozio> {

    public NegozioAdapter(Context context, ArrayList<Negozio> negozi) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, negozi);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter fills text1 with the store's toString, so both lines are set again here.
        View row = super.getView(position, convertView, parent);
        // The distance is in metres, so 16210 m is divided to 16.21 and shown as "16.21 km"; the
        // separators follow the default locale.
        Negozio negozio = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(negozio.getDescription());
        ((TextView) row.findViewById(android.R.id.text2)).setText(
                String.format("%1$,.2f km", negozio.getDistance() / 1000));
        return row;
    }

    /**
     * Empties the list through ArrayAdapter.clear, which also refreshes the attached list.
     */
    public void clearData() {
        clear();
    }
}
