/*
 * Bottom bar fragment that turns taps and vertical swipes on its menu button and three tabs into
 * calls on a TastoMenuClickListener set by the host. A separate OnFragmentInteractionListener is
 * taken from the hosting context in onAttach. The open flag lives in aperto and changes only
 * through setStato, which also rotates the button. A tap on the button does not flip the flag
 * itself; it asks the host for the opposite state, so the host is expected to answer with
 * setStato. The inflated view is kept in rootView so setStato can reach the button after creation.
 */
package it.moko.bormioli.lockeat.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.moko.bormioli.lockeat.R;
import it.moko.bormioli.lockeat.utility.OnSwipeTouchListener;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BarraBassa.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BarraBassa#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BarraBassa extends Fragment {
    /**
     * Open state of the bar as last reported by setStato; starts closed.
     */
    private boolean aperto=false;

    private OnFragmentInteractionListener mListener;
    /**
     * Host callback for the bar's controls; the button and plain-touch paths check it for null,
     * but the swipe handlers call it directly, so it must be set before the user can swipe.
     */
    private TastoMenuClickListener mTastoMenuClickListener;

    public BarraBassa() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with no arguments, since there is no state to restore from a Bundle.
     */
    public static BarraBassa newInstance() {
        BarraBassa fragment = new BarraBassa();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Kept from onCreateView so setStato can find the menu button later; null until the view is
     * inflated.
     */
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.fragment_barra_bassa, container, false);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The menu button reports !aperto: while the bar is closed (false), a tap sends
        // onClickTasto(true), asking the host to open the bar.
        ImageView img=(ImageView) view.findViewById(R.id.tastoMenuBassoFloat);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTastoMenuClickListener!=null){
                    mTastoMenuClickListener.onClickTasto(!aperto);
                }
            }
        });

       // Each of the three tabs gets the same gesture mapping: swipe up sends onSwipeParent(true),
       // swipe down sends onSwipeParent(false), horizontal swipes are ignored, and a plain touch
       // selects that tab.
       View tb= view.findViewById(R.id.tabCatalogo);
        tb.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeTop() {
                mTastoMenuClickListener.onSwipeParent(true);
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeBottom() {
                mTastoMenuClickListener.onSwipeParent(false);
            }

            @Override
            public void onSimpleTouch() {
                if(mTastoMenuClickListener!=null){
                    mTastoMenuClickListener.onClickTabCatalogo();
                }
            }
        });
        // Same mapping as the catalogue tab; only the simple-touch callback differs.
        view.findViewById(R.id.tabIstruzioni).setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeTop() {
                mTastoMenuClickListener.onSwipeParent(true);
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeBottom() {
                mTastoMenuClickListener.onSwipeParent(false);
            }
            @Override
            public void onSimpleTouch() {
                if(mTastoMenuClickListener!=null){
                    mTastoMenuClickListener.onClickTabIstruzioni();
                }
            }
        });
        // Same mapping again, with a plain touch reporting the video tab.
        view.findViewById(R.id.tabVideo).setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeTop() {
                mTastoMenuClickListener.onSwipeParent(true);
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeBottom() {
                mTastoMenuClickListener.onSwipeParent(false);
            }
            @Override
            public void onSimpleTouch() {
                if(mTastoMenuClickListener!=null){
                    mTastoMenuClickListener.onClickTabVideo();
                }
            }
        });
    }

    /**
     * Forwards a URI to the host listener, and does nothing once onDetach has cleared it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails with a RuntimeException naming the context.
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
        // Cleared so the fragment holds no reference to the activity it has left.
        mListener = null;
    }
    /**
     * Records the state and animates the button; rootView is read here, so onCreateView must have
     * run first. Both branches rotate the button a further 180 degrees over 500 ms, so each call
     * turns the icon half a turn from wherever it is: closed to open goes from 0 to 180 degrees,
     * and open to closed goes from 180 to 360.
     */
    public void setStato(boolean stato) {
        aperto=stato;
        ImageView img=(ImageView) rootView.findViewById(R.id.tastoMenuBassoFloat);
        if(stato){

            img.animate().rotationBy( 180 ).setDuration( 500 );
        }
        else{
            img.animate().rotationBy( 180 ).setDuration( 500 );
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
     * Callbacks for the bar's controls: onClickTasto carries the requested open state, and
     * onSwipeParent carries true for an upward swipe.
     */
    public interface TastoMenuClickListener {
        void onClickTasto(boolean stato);
        void onClickTabCatalogo();
        void onClickTabIstruzioni();
        void onClickTabVideo();
        void onSwipeParent(boolean top);
    }
    /**
     * Replaces any previous listener; passing null silences the menu button and the tabs' plain
     * touches.
     */
    public void setTastoMenuClickListener(TastoMenuClickListener listener) {
        mTastoMenuClickListener = listener;
    }


}
