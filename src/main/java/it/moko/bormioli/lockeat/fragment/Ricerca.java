/*
 * Store search panel. The user types a place into an autocomplete field fed by
 * PlaceAutocompleteAdapter over the Places GeoDataClient and picks a suggestion. The chosen place
 * is resolved by id and handed to the host through onRicercaLuogo, which returns the matching
 * stores; those are sorted by distance and shown in a list whose taps go back to the host through
 * onClickNegozio. Suggestions are biased by boundsAttuali, which starts as a fixed default box and
 * is moved by setLocation. The activity must be a StoreLocatorActivity implementing
 * OnFragmentInteractionListener, and the TastoRicercaClickListener must be set before a suggestion
 * or a list row is tapped, because those paths call it directly.
 */
package it.moko.bormioli.lockeat.fragment;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.google.android.libraries.places.compat.GeoDataClient;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.PlaceBufferResponse;
import com.google.android.libraries.places.compat.Places;

import it.moko.bormioli.lockeat.R;
import it.moko.bormioli.lockeat.StoreLocatorActivity;
import it.moko.bormioli.lockeat.adapter.NegozioAdapter;
import it.moko.bormioli.lockeat.adapter.PlaceAutocompleteAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import oggetti.Negozio;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Ricerca.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Ricerca#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Ricerca extends Fragment {

    private boolean aperto=false;
    /**
     * Last location given to setLocation; may be null.
     */
    private Location myLoc=null;
    StoreLocatorActivity act;
    private AutoCompleteTextView autoText;
    /**
     * Adapter for the result list; null until the first search completes.
     */
    private NegozioAdapter negAda;
    /**
     * Starting bias box for suggestions, used until setLocation supplies a position; the southwest
     * corner comes first, then the northeast, as LatLngBounds requires.
     */
    private static final LatLngBounds BOUNDS_DEFAULT = new LatLngBounds(
            new LatLng(44.6255768, 10.8878051), new LatLng(44.6687117, 10.9581372));
    /**
     * Bounds currently applied to suggestions: the default box until setLocation narrows it to the
     * device position.
     */
    private LatLngBounds boundsAttuali;
    private PlaceAutocompleteAdapter mAdapter;
    private ListView listView;
    private GeoDataClient mGeoDataClient;


    private OnFragmentInteractionListener mListener;
    private TastoRicercaClickListener mTastoMenuClickListener;
    private AutocompletePrediction itemPrediction;

    public Ricerca() {
        // Required empty public constructor
    }

    public static Ricerca newInstance() {
        Ricerca fragment = new Ricerca();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the host to be a StoreLocatorActivity. The GeoDataClient is created here so
        // that it exists before onViewCreated builds the autocomplete adapter.
        act = (StoreLocatorActivity) getActivity();
        mGeoDataClient = Places.getGeoDataClient(act);
    }
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.fragment_ricerca, container, false);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imgBack=(ImageView) view.findViewById(R.id.tastoBackRicerca);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTastoMenuClickListener!=null){
                    mTastoMenuClickListener.onClickBack();
                }
            }
        });
        // Clear empties the text and the result list; the try/catch covers the case where no
        // search has run yet and negAda is still null.
        Button btnClear=(Button) view.findViewById(R.id.clear_txt_partenza);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoText.setText("");
                try{
                negAda.clearData();
                negAda.notifyDataSetChanged();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Reset to the default box each time the view is built, so a recreated view uses the
        // default bias until setLocation is called again.
        boundsAttuali=BOUNDS_DEFAULT;
        mAdapter = new PlaceAutocompleteAdapter(act, mGeoDataClient, boundsAttuali,
                null);
        autoText =(AutoCompleteTextView)view.findViewById(R.id.autoText);
        autoText.setAdapter(mAdapter);

        // Rows come from NegozioAdapter, so each clicked item is cast to Negozio.
        listView=(ListView) rootView.findViewById(R.id.lista_negozi);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {
                 Negozio selPref = (Negozio) parent.getAdapter().getItem(position);
                InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the tapped row's window token before the host is
                // told which store was chosen.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                mTastoMenuClickListener.onClickNegozio(selPref);
            }
        });
        autoText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



                // the suggestion row carries the place id as its tag
                String placeId=(String) view.getTag();

                // Hides the keyboard only when some view in the activity has focus.
                View view1 = act.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                // Resolves the place id asynchronously; only success is handled, so a failed
                // lookup leaves the current list unchanged.
                Task<PlaceBufferResponse> placeTask = mGeoDataClient.getPlaceById(placeId);
                placeTask.addOnSuccessListener(new OnSuccessListener<PlaceBufferResponse>() {
                    @Override
                    public void onSuccess(PlaceBufferResponse places) {
                        // Takes the first place in the response buffer.
                        Place place = places.get(0);
                        // The host returns the stores for the chosen place, and the list is sorted
                        // in place by ascending getDistance, so distances 3, 1 and 2 become 1, 2,
                        // 3, and equal distances compare as 0.
                        ArrayList<Negozio> nego = mTastoMenuClickListener.onRicercaLuogo(place);
                        Collections.sort(nego, new Comparator<Negozio>() {
                            @Override
                            public int compare(final Negozio v1, final Negozio v2) {
                                if (v1.getDistance() == v2.getDistance()) {
                                    return 0;
                                }
                                return v1.getDistance() < v2.getDistance() ? -1 : 1;
                            }
                        });
                        Log.i("Devlog", nego.toString());
                        // A new adapter replaces the old one and is kept in negAda, so the clear
                        // button empties the list now shown.
                        negAda = new NegozioAdapter(act, nego);
                        listView.setAdapter(negAda);


                        // The buffer is released last, after the place has been passed to the host
                        // callback.
                        places.release();
                    }
                });
            }
            });

    }

    /**
     * Forwards a URI to the host listener while it is still attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Needs mAdapter, so call it only after onViewCreated. Both corners are the current position,
     * which gives a zero-size box that biases suggestions toward that point. A null location keeps
     * the current bounds.
     */
    public void setLocation(Location myLocation) {
        myLoc=myLocation;
        if(myLoc==null)
            return;
        boundsAttuali= new LatLngBounds(
                new LatLng(myLoc.getLatitude(), myLoc.getLongitude()), new LatLng(myLoc.getLatitude(), myLoc.getLongitude()));
        mAdapter.setBounds(boundsAttuali);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement OnFragmentInteractionListener throws a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }



    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * onRicercaLuogo must return a non-null list, because the result is sorted directly.
     * onClickBack comes from the back arrow, and onClickNegozio from a tap on a result row.
     */
    public interface TastoRicercaClickListener {
        void onClickBack();
        void onClickNegozio(Negozio nego);
        ArrayList<Negozio> onRicercaLuogo(Place p);
    }
    /**
     * Replaces any previous listener.
     */
    public void setTastoMenuClickListener(TastoRicercaClickListener listener) {
        mTastoMenuClickListener = listener;
    }


}
