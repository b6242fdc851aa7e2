/*
 * Runs the map screen end to end under Robolectric, with native graphics on a 360 by 640 dp
 * screen, and saves what it draws as a PNG. A local HTTP server from StoreServer answers for the
 * whole run and is stopped in the finally block whatever happens. The run places a GPS fix, builds
 * the activity, answers its two location prompts in turn, and then advances the main looper until
 * the map holds at least two markers. It then prints every marker and draws the window's root view
 * into a bitmap written to target/avvio.png.
 */
package it.moko.bormioli.lockeat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import storeserver.StoreServer;

/**
 * The start: Robolectric, the host, opens the map screen as a user would, with the store server
 * stand-in running, a location fix on the device and the location prompts granted, then saves a
 * picture of the screen. Run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Avvio {

    @Test
    public void avvia() throws Exception {
        // Started before the activity, so the first store request finds it listening.
        HttpServer server = StoreServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The fix the screen reads as the user's position: 44.64, 10.92 within 10 metres.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(44.64);
            fix.setLongitude(10.92);
            fix.setAccuracy(10);
            LocationManager locationManager = app.getSystemService(LocationManager.class);
            // The provider must be enabled as well as holding a last location.
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

            // setup takes the activity through create, start and resume, which is where the
            // location prompts are asked.
            StoreLocatorActivity activity = Robolectric.buildActivity(StoreLocatorActivity.class).setup().get();
            // The prompts, coarse then fine, each granted.
            for (int i = 0; i < 2; i++) {
                // Each grant lets the activity ask its next prompt, which the next round then
                // reads.
                PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // A single GRANTED entry, as each prompt is expected to ask for one permission.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[]{PackageManager.PERMISSION_GRANTED});
            }

            // A one-slot array lets the callback lambda store the map.
            final GoogleMap[] map = new GoogleMap[1];
            ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(googleMap -> map[0] = googleMap);
            // Stops as soon as the map exists and shows two markers, or after 100 rounds; each
            // round gives the looper 100 ms and sleeps 20 ms of real time so the server reply can
            // arrive.
            for (int i = 0; i < 100 && (map[0] == null || map[0].getMarkers().size() < 2); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // One more second of looper time lets pending map and clustering work finish before
            // the picture.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Markers without a title are printed as a group or the position marker.
            for (Marker marker : map[0].getMarkers())
                System.out.println("Marker: " + (marker.getTitle() == null ? "(gruppo o posizione)" : marker.getTitle())
                        + " " + marker.getPosition());

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the size the window's root view was laid out to.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // Made absolute so the printed path can be opened from anywhere.
            File file = new File("target", "avvio.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Schermata: " + file);
        } finally {
            // Stopping with a delay of 0 frees the port at once, even when the run fails.
            server.stop(0);
        }
    }
}
