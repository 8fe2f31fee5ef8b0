/*
 * Covers the splash-ad flow: a connectivity broadcast makes the app query the server returned by
 * Host.setUp for an ad and download its image, storing the image path in default
 * SharedPreferences. Splash then shows that image only within the ad's time window and up to its
 * daily count. SplashLauncher decides from a show counter in the same preferences whether to show
 * the splash at all. Fetching runs off the main thread, so tests wait with waitFor or a fixed
 * sleep before reading the server's request log.
 */
package net.ixtano.splash;

import static net.ixtano.testing.Host.nextStarted;
import static net.ixtano.testing.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import net.ixtano.hinet.R;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubs.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdManagerTest {
    private Application app;
    private VendorServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = Host.setUp();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The ad queries (their type field) and image downloads (GET), in order. */
    private String adRequests() {
        // Reads the request log under the server's lock, since requests may still be arriving from
        // the fetching thread.
        synchronized (server) {
            // Ad queries carry submit=splashAD and report their type field, while image fetches
            // carry no fields and map to "GET"; for example "[2, GET]" is one query followed by
            // one download.
            return server.requests.stream()
                    .filter(request -> "splashAD".equals(request.fields.get("submit")) || request.path.endsWith("splash_ad.png"))
                    .map(request -> request.fields.getOrDefault("type", "GET")).collect(Collectors.toList()).toString();
        }
    }

    private void connectivityChange() throws Exception {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The fixed sleep gives background work time to send a request, which lets a test show
        // that no request was sent.
        Thread.sleep(500);
    }

    private void waitForImage() throws Exception {
        // Waits until the stored image path names an existing file.
        waitFor(() -> new File(prefs.getString("splash_ad_imgpath", "")).isFile());
    }

    /** Opens the splash as SplashLauncher does; the ad image if it shows one, else null. */
    private ImageView splashAd() {
        Intent intent = new Intent(app, Splash.class).putExtra("appname", "HiNet").putExtra("logo", R.drawable.splash_logo);
        ImageView ad = Robolectric.buildActivity(Splash.class, intent).setup().get().findViewById(R.id.splash_ad_image);
        // Returns null when the ad view is not visible, meaning Splash chose not to show the ad.
        return ad.getVisibility() == View.VISIBLE ? ad : null;
    }

    @Test
    public void receiverFetchesTheAdAndTheNextSplashShowsIt() throws Exception {
        connectivityChange();
        waitForImage();
        // One ad query followed by one image download.
        assertEquals("[2, GET]", adRequests());

        ImageView ad = splashAd();
        assertNotNull(ad.getDrawable());
        // Clicking the ad starts an activity carrying the ad's page in its url extra.
        ad.performClick();
        assertEquals("http://cloud.example/app_v20/push/ad.html", nextStarted().getStringExtra("url"));
    }

    @Test
    public void launcherAsksForTheAdAndKeepsTheSplashUpAtLeastThreeSeconds() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        SplashListener listener = new SplashListener() {
            public void onInit() {
                calls.add("init");
            }

            public void onComplete() {
                calls.add("complete");
            }
        };
        // The show counter starts at 3 so SplashLauncher's first decision depends only on the
        // missing ad.
        prefs.edit().putInt("pref_splash_show_action", 3).commit();

        // shown three times already and no ad yet: no splash, but the ad is asked for
        assertFalse(SplashLauncher.showSplash(main, "HiNet", listener));
        waitForImage();

        long start = System.currentTimeMillis();
        // With the image now on disk, the splash starts for result with request code 1.
        assertTrue(SplashLauncher.showSplash(main, "HiNet", listener));
        ShadowActivity.IntentForResult splash = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Splash.class.getName(), splash.intent.getComponent().getClassName());
        assertEquals(1, splash.requestCode);
        waitFor(() -> calls.contains("complete"));
        // onComplete may not fire earlier than 3000 ms after showSplash, and the counter then
        // stands at 4.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals("[init, complete]", calls.toString());
        assertEquals(4, SplashLauncher.getShowAction(main));
    }

    @Test
    public void adShowsOnlyInItsWindowAndUpToItsDailyTimes() throws Exception {
        connectivityChange();
        waitForImage();
        // the stand-in's ad may show twice a day
        assertNotNull(splashAd());
        assertNotNull(splashAd());
        assertNull(splashAd());

        // A past shown date makes today a new day, so the daily count no longer blocks the ad.
        prefs.edit().putString("splash_ad_dialy_shown_date", "20000101").commit();
        assertNotNull(splashAd());

        // Even with no showings today, an end time already past keeps the ad hidden.
        prefs.edit().putInt("splash_ad_dialy_shown_times", 0).putString("splash_ad_end_time", "2000-01-02 00:00:00").commit();
        assertNull(splashAd());
    }

    @Test
    public void adIsAskedDailyOrOnWifiAndItsImageFetchedOnlyWhenNeeded() throws Exception {
        connectivityChange();
        waitForImage();

        // The default active network is not Wi-Fi, so a second broadcast within a day sends
        // nothing.
        connectivityChange();
        assertEquals("not asked again within a day on mobile", "[2, GET]", adRequests());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On Wi-Fi the ad is asked for again, but the image still on disk is not downloaded again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        connectivityChange();
        waitFor(() -> adRequests().equals("[2, GET, 2]"));

        // Deleting the image makes the next broadcast query again and download the image anew.
        new File(prefs.getString("splash_ad_imgpath", "")).delete();
        connectivityChange();
        waitForImage();
        assertEquals("[2, GET, 2, 2, GET]", adRequests());
    }
}
