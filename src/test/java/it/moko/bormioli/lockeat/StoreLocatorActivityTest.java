/*
 * Tests StoreLocatorActivity and TutorialActivity under Robolectric, one behaviour per test,
 * driven by clicks, touches, marker clicks and answers to permission prompts. Before each test
 * setUp starts a local HTTP server with StoreServer, sets external storage to target/sdcard and
 * places a GPS fix at 44.64, 10.92; tearDown stops the server. Most tests start through avvia,
 * which marks the first launch as done, can grant the location permissions and fetches the map.
 * Work that finishes later is reached by advancing the main looper: attendi polls a condition,
 * scorri runs one second of animation time.
 */
package it.moko.bormioli.lockeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.compat.Place;

import com.sun.net.httpserver.HttpServer;

import oggetti.Negozio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/** Each job of the map screen run as a user would, on the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class StoreLocatorActivityTest {

    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * The pair the catalogue and instructions prompts ask for.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Two entries, one per storage permission; the location tests pass the same arrays.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private StoreLocatorActivity activity;
    /**
     * Null until mappa is called, either through avvia with permissions or directly.
     */
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, stopped in tearDown.
        server = StoreServer.start();
        // One folder for every test: FileProvider keeps the first root it resolves.
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target", "sdcard")).toAbsolutePath());
        // The fix the screen uses as the user's position unless a test replaces or clears it.
        posizione(LocationManager.GPS_PROVIDER, 44.64, 10.92, 10);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * On first launch the tutorial opens and the launch is recorded; a second launch starts
     * nothing.
     */
    @Test
    public void primoAvvioApreIlTutorialUnaVolta() {
        shadowOf(app).grantPermissions(COARSE, FINE);
        Robolectric.buildActivity(StoreLocatorActivity.class).setup();
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The default of true means this passes only if the activity wrote false.
        assertFalse(app.getSharedPreferences(StoreLocatorActivity.MyPREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(StoreLocatorActivity.primoAvvioName, true));

        Robolectric.buildActivity(StoreLocatorActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Without the location permissions, the position and search buttons ask for coarse location,
     * its grant leads to the fine prompt, and only after that does the map load its stores.
     */
    @Test
    public void permessiDiPosizioneChiestiInCatenaPoiCaricaLaMappa() {
        avvia(false);
        // Without the permissions there is no position to go to or to search near.
        activity.findViewById(R.id.btnLocalizzazione).performClick();
        activity.findViewById(R.id.btnCerca).performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(StoreLocatorActivity.PERMISSION_REQUEST_COARSE_LOCATION, request.requestCode);
        assertEquals(COARSE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(COARSE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, GRANTED);

        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(StoreLocatorActivity.PERMISSION_REQUEST_FINE_LOCATION, request.requestCode);
        assertEquals(FINE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(FINE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, GRANTED);

        map = mappa();
        // Five store markers appear around the fix from setUp.
        attendi(() -> negozi().size() == 5);
    }

    /**
     * The five stores start as one cluster; clicking it zooms past 12 near latitude 44.65, after
     * which eight store markers are shown, and a store's marker and info window open its detail
     * panel.
     */
    @Test
    public void negoziRaggruppatiSullaMappa() {
        avvia(true);
        attendi(() -> negozi().size() == 5 && gruppi().size() == 1);

        map.clickMarker(gruppi().get(0));
        scorri();
        // A greater zoom than the 12 used for the position means the cluster click zoomed in.
        assertTrue(map.getCameraPosition().zoom > 12);
        assertEquals(44.65, map.getCameraPosition().target.latitude, 0.01);
        attendi(() -> negozi().size() == 8);

        map.clickMarker(negozio("Negozio Modena Duomo"));
        scorri();
        // A translation of 0 means the detail panel is on screen.
        assertEquals(0, activity.findViewById(R.id.frame_destro).getTranslationX(), 0);
        assertEquals("Negozio Modena Duomo", testo(R.id.textDettaglio));
        // Clicking the info window of an already shown store leaves the panel open.
        map.clickInfoWindow(negozio("Negozio Modena Duomo"));
        scorri();
        assertEquals(0, activity.findViewById(R.id.frame_destro).getTranslationX(), 0);

        activity.findViewById(R.id.tastoBackDettaglio).performClick();
        scorri();
        // A positive translation means the panel has slid off to the right.
        assertTrue(activity.findViewById(R.id.frame_destro).getTranslationX() > 0);
        map.clickInfoWindow(negozio("Negozio Modena Duomo"));
        scorri();
        assertEquals(0, activity.findViewById(R.id.frame_destro).getTranslationX(), 0);
    }

    /**
     * With the server stopped and no GPS fix the map starts empty; the position button then picks
     * the fix with the smallest accuracy radius, and a later press moves only the camera.
     */
    @Test
    public void pulsantePosizioneUsaLaPosizionePiuPrecisa() {
        server.stop(0);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        avvia(true);
        assertTrue(map.getMarkers().isEmpty());

        posizione(LocationManager.GPS_PROVIDER, 44.0, 10.0, 50);
        // The network fix, at 5 m, beats the GPS fix at 50 m.
        posizione(LocationManager.NETWORK_PROVIDER, 44.5, 10.5, 5);
        // Passive is enabled with no fix of its own, so it is also among the providers queried.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, true);
        activity.findViewById(R.id.btnLocalizzazione).performClick();
        scorri();
        assertEquals(new LatLng(44.5, 10.5), map.getMarkers().get(0).getPosition());
        // The position is shown at zoom 12.
        assertEquals(12, map.getCameraPosition().zoom, 0);

        posizione(LocationManager.NETWORK_PROVIDER, 44.6, 10.6, 5);
        activity.findViewById(R.id.btnLocalizzazione).performClick();
        scorri();
        assertEquals(new LatLng(44.6, 10.6), map.getCameraPosition().target);
        // The second press adds no marker and leaves the first one where it was.
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(44.5, 10.5), map.getMarkers().get(0).getPosition());
    }

    /**
     * The floating button opens the bottom bar, a downward swipe closes it, an upward swipe opens
     * it again, and a tap on the video tab opens the video.
     */
    @Test
    public void barraBassaSiApreEChiudeEApreIlVideo() {
        avvia(true);
        View barra = activity.findViewById(R.id.frame_basso);
        View tasto = activity.findViewById(R.id.tastoMenuBassoFloat);
        float density = activity.getResources().getDisplayMetrics().density;

        tasto.performClick();
        scorri();
        assertEquals(0, ((RelativeLayout.LayoutParams) barra.getLayoutParams()).bottomMargin);
        // The arrow turns by 180 degrees when the bar is open.
        assertEquals(180, tasto.getRotation(), 0);

        trascina(activity.findViewById(R.id.tabCatalogo), 20, 320);
        scorri();
        // Closed means a bottom margin of -160 dp in pixels; at density 2 that is -320.
        assertEquals((int) (-160 * density), ((RelativeLayout.LayoutParams) barra.getLayoutParams()).bottomMargin);

        // A 300 px swipe upward on the bar itself.
        trascina(barra, 30, -270);
        scorri();
        assertEquals(0, ((RelativeLayout.LayoutParams) barra.getLayoutParams()).bottomMargin);

        trascina(activity.findViewById(R.id.tabVideo), 20, 20);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(activity.getString(R.string.videoUrl), video.getDataString());
    }

    /**
     * A tap on the catalogue tab asks for the storage permissions; once granted, the PDF opens in
     * a viewer through the app's FileProvider.
     */
    @Test
    public void catalogoChiedeIPermessiPoiApreIlPdf() {
        avvia(true);
        trascina(activity.findViewById(R.id.tabCatalogo), 20, 20);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(StoreLocatorActivity.PERMISSION_REQUEST_READ_WRITE_CATALOGO, request.requestCode);

        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, GRANTED);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content://it.moko.bormioli.lockeat.fileprovider/pdf/catalogo.pdf", viewer.getDataString());
        // Without the read grant the viewer could not open the content URI.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Refusing the storage permissions shows the error toast; once they are granted, the next tap
     * opens the PDF with no prompt.
     */
    @Test
    public void istruzioniSenzaPermessoMostraErrorePoiConPermessoApreSubito() {
        avvia(true);
        trascina(activity.findViewById(R.id.tabIstruzioni), 20, 20);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(StoreLocatorActivity.PERMISSION_REQUEST_READ_WRITE_ISTRUZIONI, request.requestCode);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, DENIED);
        assertEquals(activity.getString(R.string.permissionError), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(STORAGE);
        trascina(activity.findViewById(R.id.tabIstruzioni), 20, 20);
        // Checks only the end of the URI, naming the instructions file.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/istruzioni.pdf"));
    }

    /**
     * Searching "mod" and picking the first suggestion lists five stores in a fixed order; picking
     * one closes the search panel and opens that store's detail.
     */
    @Test
    public void ricercaElencaINegoziViciniEApreQuelloScelto() {
        avvia(true);
        attendi(() -> negozi().size() == 5);
        activity.findViewById(R.id.btnCerca).performClick();
        scorri();
        assertEquals(0, activity.findViewById(R.id.frame_ricerca).getTranslationX(), 0);

        ListView lista = cerca("mod");
        String[] attesi = {"Negozio Modena Duomo", "Negozio Modena Centro", "Negozio Modena Stazione",
                "Negozio Carpi", "Negozio Sassuolo"};
        assertEquals(attesi.length, lista.getAdapter().getCount());
        for (int i = 0; i < attesi.length; i++)
            assertEquals(attesi[i], ((Negozio) lista.getAdapter().getItem(i)).getDescription());

        // Clicks the fourth row, the Carpi store.
        lista.performItemClick(lista.getAdapter().getView(3, null, lista), 3, 3);
        scorri();
        assertTrue(activity.findViewById(R.id.frame_ricerca).getTranslationX() > 0);
        assertEquals(0, activity.findViewById(R.id.frame_destro).getTranslationX(), 0);
        assertEquals("Negozio Carpi", testo(R.id.textDettaglio));
    }

    /**
     * The clear button empties the field and also the store list; the back button slides the
     * search panel away.
     */
    @Test
    public void ricercaCancellaEChiude() {
        avvia(true);
        attendi(() -> negozi().size() == 5);
        activity.findViewById(R.id.btnCerca).performClick();
        AutoCompleteTextView testo = activity.findViewById(R.id.autoText);
        testo.setText("carpi");
        activity.findViewById(R.id.clear_txt_partenza).performClick();
        assertEquals("", testo.getText().toString());

        ListView lista = cerca("roma");
        // One store is found near the place picked for "roma".
        assertEquals(1, lista.getAdapter().getCount());
        activity.findViewById(R.id.clear_txt_partenza).performClick();
        assertEquals(0, lista.getAdapter().getCount());

        activity.findViewById(R.id.tastoBackRicerca).performClick();
        scorri();
        assertTrue(activity.findViewById(R.id.frame_ricerca).getTranslationX() > 0);
    }

    /**
     * A point exactly at the radius counts as near: half a metre inside finds the store, half a
     * metre outside finds none.
     */
    @Test
    public void raggioDiRicercaInclusivo() {
        avvia(true);
        attendi(() -> negozi().size() == 5);
        double metri = activity.getResources().getInteger(R.integer.metriRaggio);
        // Degrees of latitude per metre on a sphere of 6371009 m, the Earth radius SphericalUtil
        // uses; going due north, the distance is exactly this angle times the radius.
        double gradi = Math.toDegrees(1 / 6371009.0);
        assertEquals(1, vicini(44.4949 + (metri - 0.5) * gradi, 11.3426).size());
        assertEquals(0, vicini(44.4949 + (metri + 0.5) * gradi, 11.3426).size());
    }

    /**
     * The detail panel fills every field of the Carpi store, and both the icons and the texts
     * start navigation and dialling.
     */
    @Test
    public void dettaglioNegozioConNavigazioneETelefono() {
        avvia(true);
        attendi(() -> negozi().size() == 5);
        map.clickMarker(negozio("Negozio Carpi"));
        assertEquals("Negozio Carpi", testo(R.id.textDettaglio));
        assertEquals("Punto vendita", testo(R.id.textSottotitoloDettaglio));
        // Address, postcode and city are joined with CRLF.
        assertEquals("Corso Alberto Pio 8\r\n41012\r\nCarpi", testo(R.id.textIndirizzo));
        assertEquals("Tel: 059 690001\r\nFax: 059 690002", testo(R.id.textTel));
        assertEquals("Mar-Dom 10:00-19:00", testo(R.id.textOrari));
        // The distance from the setUp fix, in km with two decimals.
        assertEquals("16.21 km", testo(R.id.textDistanza));

        for (int id : new int[]{R.id.icoAuto, R.id.textIndirizzo}) {
            activity.findViewById(id).performClick();
            Intent nav = shadowOf(activity).getNextStartedActivity();
            // The store's coordinates, opened in the Google Maps app.
            assertEquals("google.navigation:q=44.7836,10.885", nav.getDataString());
            assertEquals("com.google.android.apps.maps", nav.getPackage());
        }
        for (int id : new int[]{R.id.icoTel, R.id.textTel}) {
            activity.findViewById(id).performClick();
            Intent tel = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, tel.getAction());
            // The space in the number is encoded as %20 in the tel URI.
            assertEquals("tel:059%20690001", tel.getDataString());
        }
    }

    /**
     * Fields that were JSON null are hidden or left out: the subtitle is gone, the fax line
     * dropped and the hours empty.
     */
    @Test
    public void dettaglioNascondeICampiNull() {
        avvia(true);
        attendi(() -> negozi().size() == 5);
        map.clickMarker(negozio("Negozio Sassuolo"));
        assertEquals(View.GONE, activity.findViewById(R.id.textSottotitoloDettaglio).getVisibility());
        assertEquals("Tel: 0536 800001", testo(R.id.textTel));
        assertEquals("", testo(R.id.textOrari));
    }

    /**
     * Each side menu entry does its job and closes the drawer.
     */
    @Test
    public void menuLateraleEsegueEChiude() {
        avvia(true);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Closing panels that are already closed leaves them ready to open.
        menu(drawer, R.id.menu2);
        activity.findViewById(R.id.btnCerca).performClick();
        scorri();
        assertEquals(0, activity.findViewById(R.id.frame_ricerca).getTranslationX(), 0);

        menu(drawer, R.id.menu1);
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu(drawer, R.id.menu2);
        // The second entry also closes the open search panel.
        assertTrue(activity.findViewById(R.id.frame_ricerca).getTranslationX() > 0);
        menu(drawer, R.id.menu3);
        assertEquals(StoreLocatorActivity.PERMISSION_REQUEST_READ_WRITE_CATALOGO,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        menu(drawer, R.id.menu4);
        assertEquals(StoreLocatorActivity.PERMISSION_REQUEST_READ_WRITE_ISTRUZIONI,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        menu(drawer, R.id.menu5);
        assertEquals(activity.getString(R.string.videoUrl), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tutorialSiChiudeColPulsante() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.btnChiudiTutorial).performClick();
        // finish puts the activity into finishing.
        assertTrue(tutorial.isFinishing());
    }

    /**
     * A failed Google API connection shows the apiError text followed by the error code.
     */
    @Test
    public void erroreDeiServiziGoogleMostraIlCodice() {
        avvia(true);
        activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        assertEquals(activity.getString(R.string.apiError) + ConnectionResult.SERVICE_MISSING,
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * With no server the stores never come, and only the position marker is left.
     */
    @Test
    public void serverIrraggiungibileLasciaLaMappaSenzaNegozi() {
        server.stop(0);
        avvia(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, map.getMarkers().size());
    }

    /** Starts the map screen after the first launch, with or without the location permissions. */
    private void avvia(boolean permessi) {
        // commit writes at once, so the activity reads the flag as false on its creation.
        app.getSharedPreferences(StoreLocatorActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(StoreLocatorActivity.primoAvvioName, false).commit();
        if (permessi)
            shadowOf(app).grantPermissions(COARSE, FINE);
        activity = Robolectric.buildActivity(StoreLocatorActivity.class).setup().get();
        // The map is fetched only with permissions, because without them it is loaded only after
        // the prompts are granted.
        if (permessi)
            map = mappa();
    }

    /**
     * The getMapAsync callback is delivered on the main looper, so idling it once lets it run; if
     * it has not run the result is null.
     */
    private GoogleMap mappa() {
        final GoogleMap[] mappa = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> mappa[0] = googleMap);
        ShadowLooper.idleMainLooper();
        return mappa[0];
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Enables the provider and sets its last known fix, which replaces any earlier fix of that
     * provider.
     */
    private void posizione(String provider, double lat, double lng, float accuratezza) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuratezza);
        shadowOf(locationManager()).setProviderEnabled(provider, true);
        shadowOf(locationManager()).setLastKnownLocation(provider, location);
    }

    /** Lets the main thread, the network and the map's clustering run until the condition holds. */
    private static void attendi(BooleanSupplier condizione) {
        // At most 500 rounds, each of 50 ms looper time and 20 ms real sleep, so a server reply on
        // another thread has real time to arrive.
        for (int i = 0; i < 500 && !condizione.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with the condition false after the last round.
        assertTrue(condizione.getAsBoolean());
    }

    /** Runs the 500 ms slides to their end. */
    private static void scorri() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Store markers are told apart by having a title.
     */
    private List<Marker> negozi() {
        List<Marker> negozi = new ArrayList<>();
        for (Marker marker : map.getMarkers())
            if (marker.getTitle() != null)
                negozi.add(marker);
        return negozi;
    }

    /** Cluster markers: no title, and not the position pin. */
    private List<Marker> gruppi() {
        List<Marker> gruppi = new ArrayList<>();
        for (Marker marker : map.getMarkers())
            if (marker.getTitle() == null && !marker.getPosition().equals(new LatLng(44.64, 10.92)))
                gruppi.add(marker);
        return gruppi;
    }

    private Marker negozio(String nome) {
        for (Marker marker : negozi())
            if (marker.getTitle().equals(nome))
                return marker;
        // Fails with the name of the store when no marker has it.
        throw new AssertionError(nome);
    }

    private String testo(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types in the search panel, picks the first suggestion and returns the list of stores. */
    private ListView cerca(String luogo) {
        AutoCompleteTextView testo = activity.findViewById(R.id.autoText);
        testo.setText(luogo);
        // Waits for the suggestions to come back from the filter.
        attendi(() -> testo.getAdapter().getCount() > 0);
        // A tap on the first suggestion's row.
        testo.getOnItemClickListener().onItemClick(null, testo.getAdapter().getView(0, null, null), 0, 0);
        ListView lista = activity.findViewById(R.id.lista_negozi);
        // The store list gets its adapter only once the stores near the place arrive.
        attendi(() -> lista.getAdapter() != null);
        return lista;
    }

    private ArrayList<Negozio> vicini(double lat, double lng) {
        // Wraps the point in a Place and asks markersVicini for the stores within the radius of
        // it.
        return activity.markersVicini(new Place("p", "p", new LatLng(lat, lng)));
    }

    private void menu(DrawerLayout drawer, int id) {
        // Opens without animation, so only the closing slide has to be run.
        drawer.openDrawer(GravityCompat.START, false);
        activity.findViewById(id).performClick();
        // The drawer slides on each drawn frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms, about 640 ms, each drawn so the drawer advances.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** A finger down at y1 and up at y2 within 100 ms: a swipe, or a tap where y1 equals y2. */
    private static void trascina(View view, float y1, float y2) {
        // Events at 0, 50 and 100 ms with x fixed at 5: going from 20 to 320 moves 300 px in 100
        // ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y1, 0));
        if (y1 != y2)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, y2, 0));
    }
}
