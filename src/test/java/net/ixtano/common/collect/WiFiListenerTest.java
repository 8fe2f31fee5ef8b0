/*
 * Drives the wifi record collector through system broadcasts under Robolectric and reads back the
 * records file it writes. setUp fakes an enabled wifi with one connection, two scan results and an
 * active wifi network. send broadcasts an action, drains the main looper so the receiver runs, and
 * returns the file's text. count tallies records of one kind by their tab-delimited kind field.
 * Each test starts with no records file and default preferences, because Robolectric builds a
 * fresh application for every test.
 */
package net.ixtano.common.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import net.ixtano.hinet.wifi.WifiConnectorTest;
import net.ixtano.testing.Host;

@RunWith(RobolectricTestRunner.class)
public class WiFiListenerTest {
    private Context app;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setBssid("02:00:00:00:00:04").setRssi(-50).build());
        // Two scan results, so every scan that is written adds exactly two "scan" records.
        shadowOf(wifi).setScanResults(Arrays.asList(WifiConnectorTest.scan("home", "[ESS]", -50),
                WifiConnectorTest.scan("shop", "[WPA2-PSK-CCMP][ESS]", -60)));
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Tests start on wifi, and a test that needs mobile calls connect again to replace the
        // active network.
        connect(ConnectivityManager.TYPE_WIFI);
    }

    private void connect(int type) {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The system's broadcast, delivered to the manifest's receiver; gives the records kept so far. */
    private String send(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        // Running the queued work delivers the broadcast to the receiver; without it the file
        // could be read before anything was written.
        shadowOf(Looper.getMainLooper()).idle();
        File records = app.getFileStreamPath("wifi_collect.txt");
        // A missing file means nothing was recorded, and it is returned as "" so tests can compare
        // against an empty result.
        return records.exists() ? new String(Files.readAllBytes(records.toPath()), "UTF-8") : "";
    }

    private static int count(String records, String kind) {
        // With limit -1, split keeps trailing empty pieces, so n matches always give n+1 pieces;
        // "x\tscan\ta\tscan\t" gives 3 pieces, count 2. The kind only matches when tabs surround
        // it.
        return records.split("\t" + kind + "\t", -1).length - 1;
    }

    @Test
    public void wifiUpRecordsTheStateAndAtMostEvery20sTheScan() throws Exception {
        String records = send(WifiManager.WIFI_STATE_CHANGED_ACTION);
        assertEquals(1, count(records, "state"));
        assertEquals(2, count(records, "scan"));
        assertTrue(records.contains("\t02:00:00:00:00:04\t-50\t"));

        // A connectivity broadcast within 20 s of the first adds a state record but no new scan
        // records.
        records = send(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(2, count(records, "state"));
        assertEquals(2, count(records, "scan"));

        // Moving last_n 20 seconds into the past makes a scan due again, so the next broadcast
        // adds two more scan records: 2 + 2 = 4.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("last_n", System.currentTimeMillis() - 20000).commit();
        records = send(WifiManager.WIFI_STATE_CHANGED_ACTION);
        assertEquals(4, count(records, "scan"));
    }

    @Test
    public void mobileConnectionsAndWifiOffAreNotRecorded() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE);
        // An active mobile network leaves no file at all, so send returns "".
        assertEquals("", send(ConnectivityManager.CONNECTIVITY_ACTION));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        assertEquals("", send(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }
}
