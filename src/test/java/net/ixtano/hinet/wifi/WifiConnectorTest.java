/*
 * Drives the WifiConnector activity under Robolectric against a shadowed WifiManager. setUp saves
 * two secured networks and feeds five scan results. The helpers send Wi-Fi state, supplicant and
 * network broadcasts, then idle the main looper so the activity's receivers and handler have run
 * before any assert. Rows are read straight from the activity's expandable adapter: group 0 holds
 * networks in range and group 1 holds saved networks out of range. Taps go through onChildClick,
 * and the dialog they open is read back from ShadowDialog. Keys end up in WifiBackupManager only
 * after a confirmed connect to the network they were entered for.
 */
package net.ixtano.hinet.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import net.ixtano.hinet.R;
import net.ixtano.testing.Host;

/**
 * The Config installs PhoneWifi for every WifiManager these tests touch, so the connector's
 * partial updates keep the stored SSID and key management.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiConnectorTest.PhoneWifi.class)
public class WifiConnectorTest {
    private Context app;
    private WifiManager wifi;
    /**
     * Ids assigned by addNetwork in setUp; tests compare them with the shadow's last enabled
     * network and with forgotten entries.
     */
    private int home;
    private int office;

    /** As on a phone, an update keeps what it leaves unset (the code updates by id and priority). */
    @Implements(WifiManager.class)
    public static class PhoneWifi extends ShadowWifiManager {
        @Implementation
        protected int updateNetwork(WifiConfiguration update) {
            // An update with no SSID copies only its priority onto the stored config, and that
            // whole config goes to super; an update that carries an SSID passes through unchanged.
            WifiConfiguration saved = getWifiConfiguration(update.networkId);
            if (saved != null && update.SSID == null) {
                saved.priority = update.priority;
                update = saved;
            }
            return super.updateNetwork(update);
        }
    }

    /**
     * Public and static so other tests can build scan results; the BSSID's last digit is the SSID
     * length, e.g. "cafe" ends in 4, so "home" and "shop" share one.
     */
    public static ScanResult scan(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:0" + ssid.length();
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = 2437;
        return result;
    }

    /**
     * Quotes the SSID the way WifiConfiguration stores it and sets WPA_PSK or NONE key management;
     * networkId is left for addNetwork to assign, and WifiPwdMngTest reuses this.
     */
    static WifiConfiguration saved(String ssid, boolean secured) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = '"' + ssid + '"';
        config.allowedKeyManagement.set(secured ? WifiConfiguration.KeyMgmt.WPA_PSK : WifiConfiguration.KeyMgmt.NONE);
        return config;
    }

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Home is added before office, so getConfiguredNetworks().get(0) is home and a new network
        // lands at index 2.
        home = wifi.addNetwork(saved("home", true));
        office = wifi.addNetwork(saved("office", true));
        // Home is saved and weak, shop is secured, cafe is open and strongest, and the unnamed and
        // IBSS results must be dropped; office is saved but absent, so it goes to group 1.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("home", "[WPA2-PSK-CCMP][ESS]", -70),
                scan("shop", "[WPA2-PSK-CCMP][ESS]", -60), scan("cafe", "[ESS]", -40),
                scan("", "[ESS]", -30), scan("peer", "[IBSS]", -30)));
    }

    /**
     * Runs every task queued on the main looper, so broadcasts and posted messages take effect
     * before the next assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's sticky Wi-Fi state, which the connector gets when it registers. */
    private void wifiState(int state) {
        // Keeps isWifiEnabled in step with the broadcast; being sticky, the last state reaches any
        // receiver that registers later.
        wifi.setWifiEnabled(state == WifiManager.WIFI_STATE_ENABLED);
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        idle();
    }

    /**
     * The enabled state is sent before the activity exists, so its receiver gets that state when
     * it registers during setup.
     */
    private WifiConnector start() {
        wifiState(WifiManager.WIFI_STATE_ENABLED);
        WifiConnector connector = Robolectric.buildActivity(WifiConnector.class).setup().get();
        idle();
        return connector;
    }

    /**
     * Casts the adapter child to WifiNetwork; group 0 is in range and group 1 is out of range.
     */
    private static String ssid(WifiConnector c, int group, int child) {
        return ((WifiNetwork) c.adapter.getChild(group, child)).ssid;
    }

    private static View row(WifiConnector c, int group, int child) {
        // Builds a new row view from the adapter rather than taking one from the screen; clicks on
        // its buttons reach whatever listeners the adapter sets.
        return c.adapter.getChildView(group, child, false, null, c.getListView());
    }

    /** Taps a row; gives the dialog it opened. */
    private static WifiConfigDialog open(WifiConnector c, int group, int child) {
        // Parent and id are passed as null and 0; only the row view and the two positions are
        // supplied.
        c.onChildClick(null, row(c, group, child), group, child, 0);
        return (WifiConfigDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(WifiConfigDialog dialog, int button) {
        // Idling after the click lets any work the dialog posts run before the caller checks
        // results.
        dialog.getButton(button).performClick();
        idle();
    }

    private void supplicant(SupplicantState state, int error) {
        // The Parcelable cast selects the putExtra overload for a SupplicantState; error 0 goes
        // with COMPLETED, meaning no error.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) state)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, error));
        idle();
    }

    @Test
    public void listsNetworksInRangeAndOutOfRangeScanningWhileShown() {
        // Building the controller creates nothing yet, so the sticky enabled state sent next is
        // already there when setup registers the receiver.
        ActivityController<WifiConnector> screen = Robolectric.buildActivity(WifiConnector.class);
        wifiState(WifiManager.WIFI_STATE_ENABLED);
        WifiConnector c = screen.setup().get();
        idle();
        assertEquals(View.VISIBLE, c.getListView().getVisibility());
        // In range: saved first, then by signal; the unnamed and ad-hoc results are left out.
        assertEquals(3, c.adapter.getChildrenCount(0));
        // Home comes first although weakest at -70 because it is saved; cafe at -40 then precedes
        // shop at -60.
        assertEquals("home cafe shop", ssid(c, 0, 0) + " " + ssid(c, 0, 1) + " " + ssid(c, 0, 2));
        assertEquals(1, c.adapter.getChildrenCount(1));
        assertEquals("office", ssid(c, 1, 0));
        // The quick-connect button shows only on a saved network in range; open cafe and
        // out-of-range office hide it.
        assertEquals(View.VISIBLE, row(c, 0, 0).findViewById(android.R.id.button1).getVisibility());
        assertEquals(View.GONE, row(c, 0, 1).findViewById(android.R.id.button1).getVisibility());
        assertEquals(View.GONE, row(c, 1, 0).findViewById(android.R.id.button1).getVisibility());
        // A pending message 0 on stateHandler marks the repeating scan, which pausing must remove.
        assertTrue(c.stateHandler.hasMessages(0));

        row(c, 0, 0).findViewById(android.R.id.button1).performClick();
        // The button enables home with disableOthers true and raises its priority above the
        // default 0.
        assertEquals(home, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        assertTrue(shadowOf(wifi).getLastEnabledNetwork().second);
        assertTrue(wifi.getConfiguredNetworks().get(0).priority > 0);

        screen.pause();
        assertFalse(c.stateHandler.hasMessages(0));
    }

    @Test
    public void wifiButtonTurnsWifiOnAndCloseLeaves() {
        wifiState(WifiManager.WIFI_STATE_DISABLED);
        WifiConnector c = Robolectric.buildActivity(WifiConnector.class).setup().get();
        idle();
        // With Wi-Fi off, the list is hidden and text1 shows the prompt to turn Wi-Fi on.
        assertEquals(View.GONE, c.getListView().getVisibility());
        assertEquals(app.getString(R.string.wifi_pwd_open_wifi), ((TextView) c.findViewById(android.R.id.text1)).getText().toString());

        View close = c.findViewById(android.R.id.button1);
        View button = c.findViewById(R.id.wifi_toggle);
        // The click turns Wi-Fi on at once, but the button stays disabled until the enabled
        // broadcast arrives and the list fills with three rows.
        button.performClick();
        assertTrue(wifi.isWifiEnabled());
        assertFalse(button.isEnabled());
        wifiState(WifiManager.WIFI_STATE_ENABLED);
        assertEquals(View.VISIBLE, c.getListView().getVisibility());
        assertEquals(3, c.adapter.getChildrenCount(0));

        // Button1 on the activity itself is the close control, not a row's connect button.
        close.performClick();
        assertTrue(c.isFinishing());
    }

    @Test
    public void newNetworkIsAddedConnectedAndItsKeyKeptOnceConnected() {
        WifiConnector c = start();
        // Child 2 of group 0 is shop, secured and unsaved, so the dialog shows its key fields.
        WifiConfigDialog dialog = open(c, 0, 2);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fields).getVisibility());
        ((EditText) dialog.findViewById(R.id.password)).setText("shop-key");
        press(dialog, WifiConfigDialog.BUTTON_POSITIVE);

        // The new network is at index 2 after home and office; both SSID and key are stored in
        // quotes.
        WifiConfiguration added = wifi.getConfiguredNetworks().get(2);
        assertEquals("\"shop\"", added.SSID);
        assertEquals("\"shop-key\"", added.preSharedKey);
        assertEquals(added.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);

        // COMPLETED with no error confirms the connection, and only then is the key recorded as
        // validated, stored without quotes.
        supplicant(SupplicantState.COMPLETED, 0);
        List validated = new WifiBackupManager(app).loadValidated();
        assertEquals(1, validated.size());
        assertEquals("shop-key", ((WifiEntry) validated.get(0)).password);
    }

    @Test
    public void wrongKeyReopensTheDialogForEditingOnce() {
        WifiConnector c = start();
        WifiConfigDialog dialog = open(c, 0, 2);
        ((EditText) dialog.findViewById(R.id.password)).setText("wrong");
        press(dialog, WifiConfigDialog.BUTTON_POSITIVE);
        // Meanwhile a saved network is tapped and adding the new one renumbers the ids.
        assertEquals(View.GONE, open(c, 0, 0).findViewById(R.id.fields).getVisibility());
        // Ids are renumbered while home's dialog is open, yet the retry must still target shop,
        // the network last added.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_IDS_CHANGED_ACTION));
        supplicant(SupplicantState.DISCONNECTED, WifiManager.ERROR_AUTHENTICATING);

        // The authentication failure reopens shop's dialog with its fields and toasts the failure
        // text.
        WifiConfigDialog again = (WifiConfigDialog) ShadowDialog.getLatestDialog();
        assertEquals("shop", shadowOf(again).getTitle().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.fields).getVisibility());
        assertEquals(app.getString(R.string.wifi_pwd_fail, "shop"),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // A second failure opens no new dialog, and since no COMPLETED came, nothing is validated.
        supplicant(SupplicantState.DISCONNECTED, WifiManager.ERROR_AUTHENTICATING);
        assertSame(again, ShadowDialog.getLatestDialog());
        assertTrue(new WifiBackupManager(app).loadValidated().isEmpty());
    }

    @Test
    public void dialogDisconnectsTheConnectedNetworkAndForgetsASavedOne() {
        WifiConnector c = start();
        // Connection info names home as connected, and the NETWORK_STATE_CHANGED broadcast with a
        // CONNECTED NetworkInfo lets the connector mark its row.
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setNetworkId(home).setRssi(-50).build());
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                1, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        idle();
        // Enables home in the shadow so that its being disabled afterwards shows the disconnect
        // took effect.
        wifi.enableNetwork(home, false);
        WifiConfigDialog dialog = open(c, 0, 0);
        assertEquals(app.getString(R.string.wifi_disconnect), dialog.getButton(WifiConfigDialog.BUTTON_POSITIVE).getText().toString());
        press(dialog, WifiConfigDialog.BUTTON_POSITIVE);
        assertFalse(shadowOf(wifi).isNetworkEnabled(home));

        // Group 1 child 0 is office, saved and out of range; its positive button reads save, and
        // the neutral button forgets it, emptying the group.
        dialog = open(c, 1, 0);
        assertEquals(app.getString(R.string.wifi_save), dialog.getButton(WifiConfigDialog.BUTTON_POSITIVE).getText().toString());
        press(dialog, WifiConfigDialog.BUTTON_NEUTRAL);
        assertEquals(null, shadowOf(wifi).getWifiConfiguration(office));
        assertEquals(0, c.adapter.getChildrenCount(1));
    }

    @Test
    public void answersTheLaunchersShortcutRequest() {
        // ACTION_CREATE_SHORTCUT makes the activity return a shortcut intent aimed at
        // WifiConnector, named by wifi_one_click_connect, and finish at once.
        WifiConnector c = Robolectric.buildActivity(WifiConnector.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        assertTrue(c.isFinishing());
        Intent result = shadowOf(c).getResultIntent();
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(WifiConnector.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(app.getString(R.string.wifi_one_click_connect), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void wifiButtonTurnsWifiOnAgainOnceItWentOff() {
        wifiState(WifiManager.WIFI_STATE_DISABLED);
        WifiConnector c = Robolectric.buildActivity(WifiConnector.class).setup().get();
        View button = c.findViewById(R.id.wifi_toggle);
        // The click leaves the button disabled; an enabled then a disabled state must enable it
        // again, so Wi-Fi can be turned back on.
        button.performClick();
        wifiState(WifiManager.WIFI_STATE_ENABLED);
        wifiState(WifiManager.WIFI_STATE_DISABLED);
        assertTrue(button.isEnabled());
    }

    @Test
    public void keyOnlySavedIsNotKeptWhenAnotherNetworkConnects() {
        WifiConnector c = start();
        WifiConfigDialog dialog = open(c, 0, 2);
        ((EditText) dialog.findViewById(R.id.password)).setText("wrong");
        press(dialog, WifiConfigDialog.BUTTON_POSITIVE);
        open(c, 0, 0);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_IDS_CHANGED_ACTION));
        supplicant(SupplicantState.DISCONNECTED, WifiManager.ERROR_AUTHENTICATING);
        dialog = (WifiConfigDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText("shop-key");
        press(dialog, WifiConfigDialog.BUTTON_POSITIVE);

        // The next COMPLETED is attributed to home, not shop, so shop's retyped key must not be
        // recorded as validated.
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setNetworkId(home).build());
        supplicant(SupplicantState.COMPLETED, 0);
        assertTrue(new WifiBackupManager(app).loadValidated().isEmpty());
    }

    @Test
    public void networkDisabledByAConnectShowsDisabledAfterTheNextRescan() {
        // Cafe is also saved as an open network before start, so it shows both in range and saved.
        int cafe = wifi.addNetwork(saved("cafe", false));
        WifiConnector c = start();
        c.adapter.connectNetwork(home);
        String status = "";
        // Cafe is set DISABLED before each of two scan-results broadcasts; its label is checked
        // only after the second, the rescan that follows the connect.
        for (int scan = 0; scan < 2; scan++) {
            for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
                config.status = config.networkId == cafe ? WifiConfiguration.Status.DISABLED : config.status;
            }
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            idle();
        }
        // Looks up cafe by name, whatever its row, and passes the collected text as the failure
        // message.
        for (int i = 0; i < c.adapter.getChildrenCount(0); i++) {
            status += ssid(c, 0, i).equals("cafe") ? ((TextView) row(c, 0, i).findViewById(android.R.id.text1)).getText() : "";
        }
        assertTrue(status, status.contains(app.getString(R.string.wifi_disabled)));
    }
}
