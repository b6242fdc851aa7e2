/*
 * Shows stores on a map and lets the user open a store's details from a marker, a cluster or a
 * place search. onCreate handles the first-run tutorial and location permissions, then places the
 * bottom bar, right detail panel and search panel in one fragment transaction and parks the side
 * panels off-screen. onMapReady sets up clustering, fetches the store list over HTTP into the
 * shared locations list on the OkHttp thread, then draws markers on the UI thread. Marker,
 * cluster-item and search taps fill the right panel and slide it in, while the permission
 * callbacks chain coarse then fine location before loading the map.
 */
package it.moko.bormioli.lockeat;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.compat.Place;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import it.moko.bormioli.lockeat.fragment.BarraBassa;
import it.moko.bormioli.lockeat.fragment.BarraDestra;
import it.moko.bormioli.lockeat.fragment.Ricerca;
import it.moko.bormioli.lockeat.utility.OnSwipeTouchListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oggetti.Negozio;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreLocatorActivity extends BaseActivity implements
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback, LocationSource.OnLocationChangedListener,
            BarraBassa.OnFragmentInteractionListener, BarraDestra.OnFragmentInteractionListener,
            Ricerca.OnFragmentInteractionListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Content type of every request body sent by post.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * SharedPreferences file that holds the first-launch flag stored under primoAvvioName.
     */
    public static final String MyPREFERENCES = "LockeatPref";
    public static final String primoAvvioName = "primoAvvio";
    /**
     * Request codes read back in onRequestPermissionsResult: coarse location is asked first, and
     * its grant triggers the fine request; the last two route storage grants to the matching PDF.
     */
    protected static final int PERMISSION_REQUEST_FINE_LOCATION = 2;
    protected static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    protected static final int PERMISSION_REQUEST_READ_WRITE_CATALOGO = 3;
    protected static final int PERMISSION_REQUEST_READ_WRITE_ISTRUZIONI = 4;

    /**
     * Stays null until onMapReady runs.
     */
    private GoogleMap mMap;
    private ClusterManager<Negozio> mClusterManager;
    /**
     * Appended to from the OkHttp callback thread and read on the UI thread by addMarkers,
     * markersVicini and onMarkerClick, so each call on it is synchronized.
     */
    private List<Negozio> locations = Collections.synchronizedList(new ArrayList<Negozio>());
    private ArrayList<Marker> markersReferences = new ArrayList<>();
    /**
     * Only assigned once both location permissions are granted; while null, getLastKnownLocation
     * returns null and location-driven camera moves do nothing.
     */
    LocationManager locManager;
    private RelativeLayout widgetStrumenti;
    private FrameLayout frameLayoutBasso;
    private FrameLayout frameLayoutDestro;
    private FrameLayout frameLayoutRicerca;
    private BarraBassa barraBassa;
    private BarraDestra barraDestra;
    private Ricerca barraRicerca;
    /**
     * Screen width in pixels, measured at the end of onCreate, used as the off-screen X
     * translation for the right and search panels; listeners read it at click time, so they see
     * the measured value.
     */
    private int screenWidth;
    SupportMapFragment mapFragment;
    Location mobileLocation;
    /**
     * Created on the first non-null location; later locations only move the camera and leave this
     * marker where it was placed.
     */
    private Marker mPositionMarker;
    double myLatitude,myLongitude;
    SharedPreferences sharedpreferences;
    /**
     * When true, stores go through mClusterManager; when false they become plain markers tagged
     * with the store id and clicks go to onMarkerClick.
     */
    private boolean clusterMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_locator);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The default of true means a missing key counts as a first launch; the flag is written
        // false with a synchronous commit before the tutorial starts, so the tutorial opens on its
        // own only once.
        if(sharedpreferences.getBoolean(primoAvvioName,true))
        {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putBoolean(primoAvvioName,false);
            editor.commit();
            Intent intent = new Intent(this,TutorialActivity.class);
            startActivity(intent);
        }

        // From API 23 permissions are granted at run time: the map loads here only if both are
        // already held, otherwise coarse is requested and onRequestPermissionsResult continues the
        // chain. Below API 23 they are granted at install, so the map loads directly.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
                locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }
            else
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
        }
        else
        {
            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

        allacciaListenerMenu();

        widgetStrumenti =(RelativeLayout) findViewById(R.id.widgetStrumenti);

        ImageView btnLocation =(ImageView) findViewById(R.id.btnLocalizzazione);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recenters on the most accurate last fix; a null result makes onLocationChanged
                // return without moving the camera.
                mobileLocation = getLastKnownLocation();
                onLocationChanged(mobileLocation);
            }
        });

        barraBassa = BarraBassa.newInstance();
        frameLayoutBasso = (FrameLayout) findViewById(R.id.frame_basso);

        // One transaction places all three fragments and is committed further down, after each
        // fragment instance has its listener set.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_basso, barraBassa);

        frameLayoutBasso.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeTop() {
                // Opening animates the bottom margin from -160 to 0 density-independent units,
                // raising the bar; closing runs from 0 back to -160.
                slideBarraBassa(-160,true);
                barraBassa.setStato(true);
            }
            public void onSwipeRight() {
            }
            public void onSwipeLeft() {
            }
            public void onSwipeBottom() {
                slideBarraBassa(-160,false);
                barraBassa.setStato(false);
            }

        });

        barraBassa.setTastoMenuClickListener(new BarraBassa.TastoMenuClickListener() {

            @Override
            public void onClickTasto(boolean aperto) {
                // The bar's own button and swipe report the wanted state, which is applied both to
                // the margin animation and to the fragment's stored state.
                slideBarraBassa(-160,aperto);
                barraBassa.setStato(aperto);
            }

            @Override
            public void onSwipeParent(boolean aperto) {
                slideBarraBassa(-160,aperto);
                barraBassa.setStato(aperto);
            }

            @Override
            public void onClickTabCatalogo() {
                openPdfCatalogo();
            }

            @Override
            public void onClickTabIstruzioni() {
                openPdfIstruzioni();
            }

            @Override
            public void onClickTabVideo() {
                try {
                    // If no app can handle the video URL, the exception is swallowed and nothing
                    // happens.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.videoUrl))));
                }catch (ActivityNotFoundException e)
                {

                }
            }

       });

        barraDestra = BarraDestra.newInstance();
        frameLayoutDestro = (FrameLayout) findViewById(R.id.frame_destro);

        ft.replace(R.id.frame_destro, barraDestra);

        // Of these callbacks only onClickBack acts here: it slides the panel back off-screen.
        barraDestra.setTastoMenuClickListener(new BarraDestra.TastoMenuDestroClickListener() {

            @Override
            public void onClickNav() {

            }

            @Override
            public void onSwipeParent(boolean aperto) {

            }

            @Override
            public void onClickTel() {

            }

            @Override
            public void onClickBack() {
                slideBarraDestra(screenWidth,false);
            }

            @Override
            public void onClickClock() {

            }


        });

        barraRicerca = Ricerca.newInstance();
        frameLayoutRicerca = (FrameLayout) findViewById(R.id.frame_ricerca);
        ft.replace(R.id.frame_ricerca, barraRicerca);

        ImageView btnCerca =(ImageView) findViewById(R.id.btnCerca);
        btnCerca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search panel gets the current fix, which is null when no provider has one or
                // permissions are missing.
                Location currentLocation = getLastKnownLocation();
                barraRicerca.setLocation(currentLocation);
                slideBarraRicerca(screenWidth,true);
            }
        });

        barraRicerca.setTastoMenuClickListener(new Ricerca.TastoRicercaClickListener() {
            @Override
            public void onClickBack() {
                // The soft keyboard is hidden first, using the focused view's window token; with
                // no focused view there is nothing to hide.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                slideBarraRicerca(screenWidth,false);
            }

            @Override
            public void onClickNegozio(Negozio negozio) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                slideBarraRicerca(screenWidth,false);

                // The chosen store and the current fix go to the detail panel before it slides in,
                // so it opens already filled.
                barraDestra.setData(negozio,getLastKnownLocation());
                slideBarraDestra(screenWidth,true);
            }

            @Override
            public ArrayList<Negozio> onRicercaLuogo(Place place) {

                return markersVicini(place);
            }
        });

        ft.commit();

        // getSize gives the usable display size in pixels; only the width is kept.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        // Both side panels start GONE and translated one screen width to the right; opening makes
        // them visible and slides them to 0.
        frameLayoutDestro.setVisibility(View.GONE);
        slideBarraDestra(screenWidth,false);

        frameLayoutRicerca.setVisibility(View.GONE);
        slideBarraRicerca(screenWidth,false);

    }

    /**
     * From Lollipop on, storage permissions are checked first: if either is missing a request is
     * made with the catalogue code and the grant callback copies the PDF; otherwise, or on older
     * versions, CopyReadAssets runs at once.
     */
    private void openPdfCatalogo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(!hasReadPermissions() || !hasWritePermissions())
                requestAppPermissions(getResources().getString(R.string.catInnerPdf));
            else
                CopyReadAssets(getResources().getString(R.string.catInnerPdf));
        }
        else
            CopyReadAssets(getResources().getString(R.string.catInnerPdf));
    }

    /**
     * Same flow as openPdfCatalogo, with the instructions PDF name and request code.
     */
    private void openPdfIstruzioni() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(!hasReadPermissions() || !hasWritePermissions())
                requestAppPermissions(getResources().getString(R.string.istrInnerPdf));
            else
                CopyReadAssets(getResources().getString(R.string.istrInnerPdf));
        }
        else
            CopyReadAssets(getResources().getString(R.string.istrInnerPdf));
    }

    /**
     * Sets each loaded store's distance to the place's coordinates, which changes the stored
     * Negozio objects, and keeps those at or below the radius resource. With a radius of 5000 and
     * distances of 3200 and 7000, only the first store is returned; an empty list means nothing is
     * near or nothing is loaded yet.
     */
    public ArrayList<Negozio> markersVicini(Place place)
    {
        ArrayList<Negozio> lMarkersVicini = new ArrayList<>();
        for(int t= 0;t<locations.size();t++) {

            locations.get(t).setDistance(place.getLatLng());
            if(locations.get(t).getDistance() <= getResources().getInteger(R.integer.metriRaggio))
            {
                lMarkersVicini.add(locations.get(t));
            }
        }

        return lMarkersVicini;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("StoreLocator", "onConnectionFailed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
        Toast.makeText(this,getResources().getString(R.string.apiError)+connectionResult.getErrorCode(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {


        mMap = googleMap;

        // The renderer is built after mClusterManager is assigned, because NegozioRenderer's
        // constructor passes mMap and mClusterManager to its superclass.
        mClusterManager = new ClusterManager<Negozio>(this, mMap);
        mClusterManager.setRenderer(new NegozioRenderer());

        // The cluster manager reclusters when the camera stops and receives marker taps, routing
        // them to cluster or item listeners; its marker manager supplies info windows.
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

        mClusterManager.setOnClusterClickListener(
                new ClusterManager.OnClusterClickListener<Negozio>() {
                    @Override
                    public boolean onClusterClick(Cluster<Negozio> cluster) {

                        // Create the builder to collect all essential cluster items for the bounds.
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        for (ClusterItem item : cluster.getItems()) {
                            builder.include(item.getPosition());
                        }
                        // Get the LatLngBounds
                        LatLngBounds bounds = builder.build();

                        // Animate camera to the bounds
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                        return true;
                    }
                }
        );



        // Sends an empty JSON body; the callback runs on an OkHttp background thread, and a
        // network failure only prints the stack trace, so no markers appear.
        post(getResources().getString(R.string.url_markers),"", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads the whole body and closes it; on an unsuccessful status the
                // response is closed without being read.
                if (response.isSuccessful()) {

                    try {

                        String responseStr = response.body().string();
                        JSONArray data = null;

                        JSONObject jObject = new JSONObject(responseStr);

                        // The response must look like {"resultData":{"data":[...]}}, each array
                        // element being one store. Any parse error is printed; stores added before
                        // it stay in locations, but addMarkers is then skipped.
                        data = jObject.getJSONObject("resultData").getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);

                            locations.add(new Negozio(obj));
                        }


                        // GoogleMap and the cluster manager must be used on the main thread, so
                        // markers are added there once the whole array is parsed.
                        StoreLocatorActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addMarkers();
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                    response.close();
            }
        });

        // Runs right after the request is queued, without waiting for the store list.
        mobileLocation = getLastKnownLocation();
        onLocationChanged(mobileLocation);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {

        Integer id = (Integer) marker.getTag();
        if(id != null && id > 0)
        {
            for(int i = 0;i<locations.size();i++)
            {
                if(locations.get(i).getId() == id)
                {
                    barraDestra.setData(locations.get(i),getLastKnownLocation());
                    slideBarraDestra(screenWidth,true);
                    break;
                }
            }
        }
        return false;

    }

    @Override
    public void onLocationChanged(Location location) {

        // A null location, such as from getLastKnownLocation with no fix, is ignored.
        if(location == null)
            return;
        // The first fix adds a flat pin centered on the point and zooms to level 12; later fixes
        // only pan, keeping the user's zoom.
        if (mPositionMarker == null){
            mPositionMarker = mMap.addMarker(new MarkerOptions()
                    .flat(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_omino))
                    .anchor(0.5f, 0.5f)
                    .position(
                            new LatLng(location.getLatitude(), location.getLongitude())));

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                    location.getLongitude()),12));
        }
        else
            mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(),
                    location.getLongitude())));

    }

    /**
     * Picks the fix with the smallest accuracy radius among enabled providers. It returns null
     * when the location permissions are not held yet or none has a fix. A SecurityException from
     * one provider is logged and that provider is skipped.
     */
    private Location getLastKnownLocation() {
        if (locManager == null)
            return null;
        // Only enabled providers are asked; a lower getAccuracy value means a smaller error
        // radius.
        List<String> providers = locManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            try {
                Location l = locManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {

                    bestLocation = l;
                }
            }catch (SecurityException e)
            {
                e.printStackTrace();
            }
        }
        return bestLocation;
    }

    /**
     * Animates the bottom bar's bottom margin between the offset and 0, given in
     * density-independent units and converted to pixels each frame. With an offset of -160 on a
     * density of 2.0, the margin moves between -320 and 0 pixels over 500 ms with an
     * accelerate-decelerate curve.
     */
    private void slideBarraBassa(final int spostamento, final boolean apertura)
            {
        // The frame is looked up again so the update listener always uses the current view.
        frameLayoutBasso = (FrameLayout) findViewById(R.id.frame_basso);

        ValueAnimator animator;
        if (apertura)
            animator = ValueAnimator.ofInt(spostamento, 0);
        else
            animator = ValueAnimator.ofInt(0, spostamento);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayoutBasso.getLayoutParams();

                params.bottomMargin = (int) (value * getResources().getDisplayMetrics().density);

                frameLayoutBasso.setLayoutParams(params);
                frameLayoutBasso.requestLayout();
            }
        });

        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.setDuration(500);
        animator.start();
    }

    /**
     * Opening slides the panel to its place, closing to the given width to the right of it, so a
     * repeated open or close leaves it where it is. While the panel is open, the tools widget drops
     * to Z 0 so the panel draws above it.
     */
    private void slideBarraDestra(final int spostamento, final boolean apertura)
    {
        frameLayoutDestro = (FrameLayout) findViewById(R.id.frame_destro);
        if(apertura)
        {
            widgetStrumenti.setZ(0.0f);
            // Visibility is set before the slide because the panel starts GONE; closing only
            // translates it and leaves it visible.
            frameLayoutDestro.setVisibility(View.VISIBLE);
            frameLayoutDestro.animate().translationX(0).setDuration(500);
        }
        else
        {
            frameLayoutDestro.animate().translationX(spostamento).setDuration(500);
            widgetStrumenti.setZ(1.0f);
        }

    }

    /**
     * Slides like the right panel.
     */
    private void slideBarraRicerca(final int spostamento, final boolean apertura)
    {
        frameLayoutRicerca = (FrameLayout) findViewById(R.id.frame_ricerca);
        if(apertura)
        {
            widgetStrumenti.setZ(0.0f);
            frameLayoutRicerca.setVisibility(View.VISIBLE);
            frameLayoutRicerca.animate().translationX(0).setDuration(500);
        }
        else
        {
            frameLayoutRicerca.animate().translationX(spostamento).setDuration(500);
            widgetStrumenti.setZ(1.0f);
        }

    }

    /**
     * Builds a fresh OkHttpClient per call, queues the POST asynchronously and returns the Call so
     * it can be cancelled; the callback runs on OkHttp's background thread.
     */
    Call post(String url,String json,Callback cb) {
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(cb);
        return call;
    }

    /**
     * Runs on the UI thread after the store list is loaded, turning every loaded store into a
     * cluster item or a plain marker depending on clusterMode.
     */
    private void addMarkers()
    {
        markersReferences = new ArrayList<>();

        for (int i = 0; i < locations.size(); i++) {
            if(clusterMode)
                mClusterManager.addItem(locations.get(i));
            else
            {
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(locations.get(i).convertToMarker())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_negozio))
                        .title(locations.get(i).getDescription()));

                // The id tag is what onMarkerClick uses to find the store again.
                marker.setTag(locations.get(i).getId());

            }
        }

        if(clusterMode)
        {
            // cluster() forces the first render now instead of waiting for the next camera idle.
            mClusterManager.cluster();
            // A single-store tap fills the detail panel and slides it in; returning false lets the
            // default marker behavior continue.
            mClusterManager.setOnClusterItemClickListener (
                    new ClusterManager.OnClusterItemClickListener<Negozio>(){


                        @Override
                        public boolean onClusterItemClick(Negozio negozio) {
                            barraDestra.setData(negozio,getLastKnownLocation());
                            slideBarraDestra(screenWidth,true);
                            return false;
                        }
                    });
        }
        else
        {
            // Replaces the cluster manager set in onMapReady as the marker click listener, so taps
            // reach onMarkerClick.
            mMap.setOnMarkerClickListener(StoreLocatorActivity.this);
        }

        // An info-window tap only slides the right panel in, without setting new data on it.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                slideBarraDestra(screenWidth,true);
            }
        });


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                        // Coarse location granted: ask for fine location next.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_FINE_LOCATION);
                    }
                }
                break;
            }
            case PERMISSION_REQUEST_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Same setup as onCreate uses when both permissions are already held.
                    locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                    mapFragment = (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.map);
                    mapFragment.getMapAsync(this);
                }
                break;
            }
            case PERMISSION_REQUEST_READ_WRITE_CATALOGO: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The grant arrives asynchronously, so the PDF named in the original request
                    // is opened here.
                    CopyReadAssets(getResources().getString(R.string.catInnerPdf));

                } else{
                    Toast.makeText(this,getResources().getString(R.string.permissionError),Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case PERMISSION_REQUEST_READ_WRITE_ISTRUZIONI: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    CopyReadAssets(getResources().getString(R.string.istrInnerPdf));

                } else{
                    Toast.makeText(this,getResources().getString(R.string.permissionError),Toast.LENGTH_SHORT).show();
                }
                break;
            }

        }
    }

    /**
     * Applies the sohoRegular typeface to the five drawer entries, binds each to its action and
     * closes the drawer after each tap; it always returns true.
     */
    public boolean allacciaListenerMenu() {
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        TextView menu1Ic = (TextView)findViewById(R.id.menu1_ico);
        TextView menu2Ic = (TextView)findViewById(R.id.menu2_ico);
        TextView menu3Ic = (TextView)findViewById(R.id.menu3_ico);
        TextView menu4Ic = (TextView)findViewById(R.id.menu4_ico);
        TextView menu5Ic = (TextView)findViewById(R.id.menu5_ico);

        TextView menu1Desc = (TextView)findViewById(R.id.menu1_desc);
        TextView menu2Desc = (TextView)findViewById(R.id.menu2_desc);
        TextView menu3Desc = (TextView)findViewById(R.id.menu3_desc);
        TextView menu4Desc = (TextView)findViewById(R.id.menu4_desc);
        TextView menu5Desc = (TextView)findViewById(R.id.menu5_desc);

        menu1Ic.setTypeface(sohoRegular);
        menu2Ic.setTypeface(sohoRegular);
        menu3Ic.setTypeface(sohoRegular);
        menu4Ic.setTypeface(sohoRegular);
        menu5Ic.setTypeface(sohoRegular);

        menu1Desc.setTypeface(sohoRegular);
        menu2Desc.setTypeface(sohoRegular);
        menu3Desc.setTypeface(sohoRegular);
        menu4Desc.setTypeface(sohoRegular);
        menu5Desc.setTypeface(sohoRegular);


        RelativeLayout menu1 = (RelativeLayout) findViewById(R.id.menu1);
        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoreLocatorActivity.this,TutorialActivity.class);
                startActivity(intent);
                drawer.closeDrawer(Gravity.START);
            }
        });

        RelativeLayout menu2 = (RelativeLayout) findViewById(R.id.menu2);
        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing a panel that is already closed leaves it where it is.
                slideBarraDestra(screenWidth,false);
                slideBarraRicerca(screenWidth,false);
                drawer.closeDrawer(Gravity.START);
            }
        });

        RelativeLayout menu3 = (RelativeLayout) findViewById(R.id.menu3);
        menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPdfCatalogo();

                drawer.closeDrawer(Gravity.START);
            }
        });

        RelativeLayout menu4 = (RelativeLayout) findViewById(R.id.menu4);
        menu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPdfIstruzioni();
                drawer.closeDrawer(Gravity.START);
            }
        });

        RelativeLayout menu5 = (RelativeLayout) findViewById(R.id.menu5);
        menu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // As with the bottom bar's video tab, a missing handler for the URL is
                    // ignored.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.videoUrl))));
                }catch (ActivityNotFoundException e)
                {

                }
                drawer.closeDrawer(Gravity.START);
            }
        });
        return true;
    }

    /**
     * The request code is chosen by comparing the name with the catalogue PDF name; any other name
     * gets the instructions code, which decides which PDF the grant callback opens.
     */
    private void requestAppPermissions(String pdfName) {
        if(pdfName.equals(getResources().getString(R.string.catInnerPdf))) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, StoreLocatorActivity.PERMISSION_REQUEST_READ_WRITE_CATALOGO);
        }else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, StoreLocatorActivity.PERMISSION_REQUEST_READ_WRITE_ISTRUZIONI);
        }
    }

    /**
     * True only when READ_EXTERNAL_STORAGE is granted.
     */
    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted.
     */
    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Draws single stores with the pin_negozio icon and their description as title, and clusters
     * with the pin_cluster background plus a text view showing the item count.
     */
    private class NegozioRenderer extends DefaultClusterRenderer<Negozio> {

        private final IconGenerator mIconGenerator = new IconGenerator(getApplicationContext());
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getApplicationContext());
        private final ImageView mClusterImageView;
        private final ImageView mImageView;
        private final int mDimension;

        public NegozioRenderer() {
            // Depends on mMap and mClusterManager being set, which holds because onMapReady
            // assigns both before creating this renderer.
            super(getApplicationContext(), mMap, mClusterManager);

            ImageView clusterView = new ImageView(getBaseContext());

            mClusterIconGenerator.setContentView(clusterView);

            mClusterImageView = clusterView;
            mImageView = new ImageView(getApplicationContext());
            // The item icon size comes from the cluster_item_icon_width dimension and is used for
            // both width and height.
            mDimension = (int) getResources().getDimension(R.dimen.cluster_item_icon_width);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
            mIconGenerator.setContentView(mImageView);
        }

        @Override
        protected void onBeforeClusterItemRendered(Negozio negozio, MarkerOptions markerOptions) {

            // The pin bitmap is decoded from resources each time a store marker is rendered.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.pin_negozio))).title(negozio.getDescription());
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<Negozio> cluster, MarkerOptions markerOptions) {
            // A fresh cluster_view is inflated for each render and its count is set in the
            // sohoBold typeface before it becomes the generator's content; the icon bitmap is then
            // produced from that content.
            Drawable pin = getResources().getDrawable(R.drawable.pin_cluster, null);
            mClusterIconGenerator.setBackground(pin);
            View clusterMark = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.cluster_view, null, false);
            TextView text = (TextView) clusterMark.findViewById(R.id.textCluster);
            text.setText(String.valueOf(cluster.getSize()));
            text.setTypeface(sohoBold);
            mClusterIconGenerator.setContentView(clusterMark);

            mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon()));
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Render as a cluster only when it holds more than two items.
            return cluster.getSize() > 2;
        }
    }

}
