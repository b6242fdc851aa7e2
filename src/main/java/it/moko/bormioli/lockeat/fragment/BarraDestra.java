/*
 * Store detail panel. setData fills the text fields, the image and the distance for one Negozio
 * and keeps it in negozio. The click handlers on the car icon, the phone icon, the address and the
 * phone text later read that stored store to start navigation or the dialer. The fragment casts
 * its activity to StoreLocatorActivity in onCreate to reuse its typeface, and onAttach also
 * requires the activity to implement OnFragmentInteractionListener. Calls must follow this order:
 * onCreate and onCreateView before setData, and setData before any navigation or dial tap.
 */
package it.moko.bormioli.lockeat.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import it.moko.bormioli.lockeat.R;
import it.moko.bormioli.lockeat.StoreLocatorActivity;

import oggetti.Negozio;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BarraDestra.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BarraDestra#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BarraDestra extends Fragment {
    /**
     * Last state passed to setStato.
     */
    private boolean aperto=false;
    /**
     * Store currently shown; null until setData, and each navigation or dial handler dereferences
     * it.
     */
    private Negozio negozio=null;
    /**
     * Host activity, cast in onCreate; it supplies the sohoRegular typeface used throughout
     * setData.
     */
    StoreLocatorActivity act;

    private OnFragmentInteractionListener mListener;
    private TastoMenuDestroClickListener mTastoMenuClickListener;

    public BarraDestra() {
        // Required empty public constructor
    }

    public static BarraDestra newInstance() {
        BarraDestra fragment = new BarraDestra();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A host other than StoreLocatorActivity causes a ClassCastException here.
        act = (StoreLocatorActivity) getActivity();
    }
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.fragment_barra_destra, container, false);

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back arrow only notifies the listener; closing the panel is left to the host.
        ImageView img=(ImageView) view.findViewById(R.id.tastoBackDettaglio);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTastoMenuClickListener!=null){
                    mTastoMenuClickListener.onClickBack();
                }
            }
        });
        ImageView imgm=(ImageView) view.findViewById(R.id.icoAuto);
        imgm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a turn-by-turn navigation URI from the store's coordinates, so latitude
                // 45.1 and longitude 9.2 give google.navigation:q=45.1,9.2, and pins the intent to
                // the Google Maps app package.
                Uri gmmIntentUri = Uri.parse("google.navigation:q="+negozio.getLat()+","+negozio.getLng());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });
        ImageView imgt=(ImageView) view.findViewById(R.id.icoTel);
        imgt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the store's number filled in and leaves
                // placing the call to the user; fromParts puts the number in the scheme-specific
                // part of the tel URI.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                        "tel", negozio.getPhone(), null));
                startActivity(intent);
            }
        });

        // The address text repeats the car icon's navigation action, so either one can be tapped.
        TextView txtIndirizzo=(TextView) rootView.findViewById(R.id.textIndirizzo);
        txtIndirizzo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri gmmIntentUri = Uri.parse("google.navigation:q="+negozio.getLat()+","+negozio.getLng());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        // The phone text repeats the phone icon's dial action.
        TextView txtTel=(TextView) rootView.findViewById(R.id.textTel);
        txtTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                        "tel", negozio.getPhone(), null));
                startActivity(intent);
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
     * Swaps the arrow image by state: open shows freccia_giu and closed shows freccia_su. rootView
     * must already exist.
     */
    public void setStato(boolean stato) {
        aperto=stato;
        ImageView img=(ImageView) rootView.findViewById(R.id.tastoMenuBassoFloat);
        if(stato){

            img.setImageResource(R.drawable.freccia_giu);
        }
        else{
            img.setImageResource(R.drawable.freccia_su);

        }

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
     * Only onClickBack is invoked from this class.
     */
    public interface TastoMenuDestroClickListener {
        void onSwipeParent(boolean top);
        void onClickNav();
        void onClickTel();
        void onClickBack();
        void onClickClock();
    }
    public void setTastoMenuClickListener(TastoMenuDestroClickListener listener) {
        mTastoMenuClickListener = listener;
    }

    /**
     * Fills the panel for one store and keeps the store for the click handlers. The string "null"
     * from the store's getters marks a missing value: a subtitle equal to "null" hides the
     * subtitle view, and the same check drops the fax line and blanks the opening hours.
     * mLastLocation must be non-null, because the distance is computed from it.
     */
    public void setData(Negozio nego, Location mLastLocation) {
        negozio=nego;
        TextView txtDescription=(TextView) rootView.findViewById(R.id.textDettaglio);
        txtDescription.setTypeface(act.sohoRegular);
        TextView txtDescriptionSotto=(TextView) rootView.findViewById(R.id.textSottotitoloDettaglio);
        txtDescriptionSotto.setTypeface(act.sohoRegular);
        Log.i("Devlog desc",nego.getSottotitolo());
        // Visibility is set in both branches because the same views are reused for every store, so
        // a subtitle hidden for one store must be shown again for the next.
        if("null".equals(nego.getSottotitolo())){
            txtDescriptionSotto.setVisibility(View.GONE);
            txtDescription.setText(nego.getDescription());
        }
        else{
            txtDescription.setText(nego.getDescription());
        txtDescriptionSotto.setVisibility(View.VISIBLE);
        txtDescriptionSotto.setText(nego.getSottotitolo());
        }
        TextView txtIndirizzo=(TextView) rootView.findViewById(R.id.textIndirizzo);
        txtIndirizzo.setTypeface(act.sohoRegular);
        // Address, postcode and city are joined on separate lines with CRLF.
        txtIndirizzo.setText(nego.getAddress()+"\r\n"+nego.getCap()+"\r\n"+nego.getCity());
        TextView txtTel=(TextView) rootView.findViewById(R.id.textTel);
        txtTel.setTypeface(act.sohoRegular);
        String fax=nego.getFax();
        // With phone 0123 and fax "null" the field shows "Tel: 0123"; with fax 4567 it shows "Tel:
        // 0123" followed by a new line "Fax: 4567".
        txtTel.setText("Tel: "+nego.getPhone()+(("null".equals(fax)?"":"\r\nFax: "+fax)));
        TextView txtOrari=(TextView) rootView.findViewById(R.id.textOrari);
        txtOrari.setTypeface(act.sohoRegular);
        // The fax variable is reused here to hold the opening hours.
        fax=nego.getOpens();
        txtOrari.setText("null".equals(fax)?"":fax);
        ImageView img=(ImageView) rootView.findViewById(R.id.immagine_dettaglio);
        // Glide loads the store image asynchronously into the detail image view, tied to this
        // fragment's lifecycle.
        Glide.with(this)
                .load(nego.getImg())

                .into(img);
        LatLng ll = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        LatLng ll2 = new LatLng(nego.getLat(), nego.getLng());
        // SphericalUtil returns the great-circle distance in metres, so dividing by 1000 gives
        // kilometres.
        double distance = SphericalUtil.computeDistanceBetween(ll, ll2)/1000;
        TextView txtDistanza=(TextView) rootView.findViewById(R.id.textDistanza);
        txtDistanza.setTypeface(act.sohoRegular);
        // Formats with two decimals and grouping separators in the default locale, so 1234.567
        // shows as 1,234.57 km in an English locale.
        String f=String.format("%1$,.2f", distance);
        txtDistanza.setText(f+" km");
    }

}
