/*
 * Exercises the connection tab hosted under a parent activity, the way Main's TabHost would host
 * it. It covers the hotspot toggle with its confirm dialog, the settings fallback and AP state
 * broadcasts, plus the tool entries that start other screens. It also covers speed mode rewriting
 * the APNs, the DNS check, the "more" popup and the first-run guide. setUp runs AsyncTask work
 * inline and registers the system tether settings activity so that starting it resolves.
 * Assertions read what the tab left behind: the latest dialog or toast, the next started intent,
 * and the wifi, phone and preference state.
 */
package net.ixtano.hinet.ui;

import static net.ixtano.testing.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.MessageFormat;
import java.time.Duration;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.Apn;
import net.ixtano.hinet.apn.ApnProvider;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.testing.Host;

@RunWith(RobolectricTestRunner.class)
public class TabConnectTest {
    /**
     * The system tethering screen. setUp registers it with the package manager so starting it
     * resolves, and tests compare started intents against it.
     */
    private static final ComponentName TETHER = new ComponentName("com.android.settings",
            "com.android.settings.TetherSettings");
    private Context app;
    private WifiManager wifi;
    private TelephonyManager phone;
    /**
     * The tab's preferences, written before start() to pick paths such as the first-use hotspot
     * flow or the screen-off data warning.
     */
    private FlowPreferences prefs;

    /** A phone whose hotspot is on. */
    @Implements(WifiManager.class)
    public static class HotspotOn extends ShadowWifiManager {
        @Implementation
        protected boolean isWifiApEnabled() {
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // AsyncTask bodies run directly on the calling thread, so a test only has to idle the main
        // looper for their posted results to arrive.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        phone = app.getSystemService(TelephonyManager.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(TETHER);
        prefs = new FlowPreferences(app);
    }

    /** The tab as Main's TabHost holds it, the guide already seen. */
    private TabConnect start() {
        // Marking the guide as shown keeps the tab from starting GuideActivity; the last test
        // covers the opposite case.
        prefs.setWifiConnectGuideShown();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        org.robolectric.android.controller.ActivityController<TabConnect> tab = Robolectric.buildActivity(TabConnect.class);
        // The parent is attached before setup(), so the whole lifecycle runs with the tab as a
        // child of main.
        shadowOf(tab.get()).setParent(main);
        return tab.setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static String message(Dialog dialog) {
        TextView text = (TextView) dialog.findViewById(R.id.message);
        // Custom dialogs use R.id.message and stock ones android.R.id.message, so whichever of the
        // two exists is read.
        return (text != null ? text : (TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Whether text is the string with numbers in its {0} slots. */
    private boolean matches(String text, int string) {
        // Builds a regex from the resource string: the text is quoted literally and each {0}
        // becomes an unquoted \d+. For example, "ok {0}" becomes \Qok \E\d+\Q\E, which matches "ok
        // 3". Other placeholders stay literal text, which is why the DNS failure check rewrites
        // "/3 " back to "/{1} " first.
        return text.matches(Pattern.quote(app.getString(string)).replace("{0}", "\\E\\d+\\Q"));
    }

    private Intent next(Activity activity) {
        // Takes the next started intent, or null if nothing has been started since the last read.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void hotspotFirstTurnsWifiOffAndDataOnThenOpensTetherSettingsOnFirstUse() {
        // With wifi on and data off, the tab asks before starting a hotspot. Confirming turns wifi
        // off and data on, toasts the first-use tip and opens tether settings, leaving the toggle
        // unchecked.
        wifi.setWifiEnabled(true);
        phone.setDataEnabled(false);
        TabConnect tab = start();
        tab.hotspotToggle.performClick();
        idle();

        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_enable_wifi_ap_cond), message(ask));
        ask.findViewById(android.R.id.button1).performClick();
        idle();

        assertFalse(wifi.isWifiEnabled());
        assertTrue(phone.isDataEnabled());
        assertEquals(app.getString(R.string.text_first_time_hotspot), toast());
        assertEquals(TETHER, next(tab).getComponent());
        assertFalse(tab.hotspotToggle.isChecked());
    }

    @Test
    public void hotspotSwitchWithoutConfigurationOpensSettingsAndFailsCleanlyWithoutTheSystemCall() {
        wifi.setWifiEnabled(false);
        phone.setDataEnabled(true);
        // Clearing the first-use flag skips the first-use tip. With no AP configuration, the tab
        // toasts and opens tether settings instead.
        prefs.putBoolean("FIRST_TIME_TO_USE_WIFI_AP", false);
        prefs.setSmartWhenScreenOffDataOff(true);
        TabConnect tab = start();
        tab.hotspotToggle.performClick();
        idle();
        assertEquals(app.getString(R.string.ap_not_settled), toast());
        assertEquals(TETHER, next(tab).getComponent());

        // SDK 35 has no setWifiApEnabled: the call fails, the toggle shows the hotspot still off and
        // no warning about a running hotspot follows.
        wifi.setWifiApConfiguration(new WifiConfiguration());
        tab.hotspotToggle.performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(next(tab));
        assertFalse(tab.hotspotToggle.isChecked());
        // The toggle stays disabled while the attempt settles, and becomes enabled again after
        // five seconds of main-looper time.
        assertFalse(tab.hotspotToggle.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(tab.hotspotToggle.isEnabled());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(shadows = HotspotOn.class)
    public void hotspotSwitchesOffStraightAwayWhileWifiIsOn() {
        wifi.setWifiEnabled(true);
        prefs.putBoolean("FIRST_TIME_TO_USE_WIFI_AP", false);
        wifi.setWifiApConfiguration(new WifiConfiguration());
        TabConnect tab = start();
        // Under HotspotOn the toggle opens checked, and tapping it switches the hotspot off at
        // once with no dialog, disabling the toggle while that runs.
        assertTrue(tab.hotspotToggle.isChecked());
        tab.hotspotToggle.performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(tab.hotspotToggle.isEnabled());
    }

    @Test
    public void toggleFollowsHotspotStatesAndWarnsWhenScreenOffCutsData() {
        prefs.setSmartWhenScreenOffDataOff(true);
        // The delay value 5 must then appear in the warning shown once the hotspot is on.
        prefs.setSmartWhenScreenOffDataOffDelay(5);
        TabConnect tab = start();
        Intent state = new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED");

        // One intent is reused and putExtra overwrites wifi_state each time. The enabling state 12
        // shows the enabling text with the toggle disabled.
        app.sendBroadcast(state.putExtra("wifi_state", 12));
        idle();
        assertEquals(app.getString(R.string.txt_hotspot_enabling), tab.hotspotToggle.getText().toString());
        assertFalse(tab.hotspotToggle.isEnabled());

        // State 13 checks and re-enables the toggle. Because screen-off data cutting is on, a
        // warning appears, and its positive button turns that setting off.
        app.sendBroadcast(state.putExtra("wifi_state", 13));
        idle();
        assertTrue(tab.hotspotToggle.isChecked());
        assertTrue(tab.hotspotToggle.isEnabled());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(message(warning).contains("5"));
        warning.findViewById(android.R.id.button1).performClick();
        idle();
        assertFalse(prefs.isSmartWhenScreenOffDataOffEnabled());

        // State 14 unchecks the toggle and shows the failure text.
        app.sendBroadcast(state.putExtra("wifi_state", 14));
        idle();
        assertFalse(tab.hotspotToggle.isChecked());
        assertEquals(app.getString(R.string.txt_hotspot_fail), tab.hotspotToggle.getText().toString());

        // The toggle is forced checked so the next step can show that state 11 unchecks it.
        tab.hotspotToggle.setChecked(true);
        app.sendBroadcast(state.putExtra("wifi_state", 11));
        idle();
        assertFalse(tab.hotspotToggle.isChecked());
    }

    @Test
    public void toolEntriesOpenWhatTheyName() {
        TabConnect tab = start();
        // Each entry pairs a view id with the class that tapping it must start. The next intent is
        // read after every tap, so each start is checked on its own.
        Object[][] entries = {
                {R.id.tethersettings, TETHER.getClassName()},
                {R.id.speed_test, "net.ixtano.hinet.ui.speed.SpeedTest"},
                {R.id.wifiCtrl, "net.ixtano.hinet.wifi.WifiConnector"},
                {R.id.morebk, "net.ixtano.hinet.wifi.WifiPwdMng"},
                {R.id.morers, "net.ixtano.hinet.wifi.WifiPwdMng"},
                {R.id.moreap, TabSmart.class.getName()},
                {R.id.wallOg, "net.ixtano.common.webview.WebViewActivity"},
                {R.id.wallOp, "net.ixtano.common.webview.WebViewActivity"}};
        for (Object[] entry : entries) {
            tab.findViewById((Integer) entry[0]).performClick();
            assertEquals(entry[1], next(tab).getComponent().getClassName());
        }
        // morebk and morers both open WifiPwdMng; morers must pass extra_isbackup false, read with
        // a default of true so that a missing extra fails.
        tab.findViewById(R.id.morers).performClick();
        assertFalse(next(tab).getBooleanExtra("extra_isbackup", true));
        tab.findViewById(R.id.wallOp).performClick();
        assertTrue(next(tab).getStringExtra("url").endsWith("col=2"));
        tab.findViewById(R.id.rl_points).performClick();
        assertNull(next(tab));

        // performLongClick returns true only when the listener consumed the press; here the long
        // press opens the system wifi settings.
        assertTrue(tab.findViewById(R.id.wifiCtrl).performLongClick());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next(tab).getAction());

        // Offline, the walls say so and open nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tab.findViewById(R.id.wallOg).performClick();
        assertEquals(app.getString(R.string.check_connection), toast());
        assertNull(next(tab));
    }

    @Test
    public void speedModeReplacesTheApnsWithTheChosenGeneration() {
        TabConnect tab = start();
        // With no SIM operator set, the tap only toasts a 2G/3G message. With "46001" set, it
        // offers a choice whose checked item starts at 1.
        tab.findViewById(R.id.rl_speedmode).performClick();
        assertTrue(toast().contains("2G/3G"));

        shadowOf(phone).setSimOperator("46001");
        tab.findViewById(R.id.rl_speedmode).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, choice.getListView().getCheckedItemPosition());
        // Choosing item 0 must leave every stored APN with "2G" in its name and toast the change.
        shadowOf(choice).clickOnItem(0);
        idle();
        List apns = new ApnProvider(app).getAllApns();
        assertFalse(apns.isEmpty());
        for (Object apn : apns) {
            assertTrue(((Apn) apn).name.contains("2G"));
        }
        assertEquals(app.getString(R.string.speed_mode_changed, "2G"), toast());
    }

    @Test
    public void dnsCheckResolvesTheHostsAndReportsWithOrWithoutThePrompt() {
        TabConnect tab = start();
        tab.findViewById(R.id.rl_dns).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((CheckBox) prompt.findViewById(R.id.checkbox)).setChecked(true);
        prompt.findViewById(android.R.id.button1).performClick();
        idle();
        // Which result depends on this machine's network; either names the three hosts' lookups.
        String result = toast();
        // The failure string is checked with its count of three lookups rewritten as "/{1} ", so
        // only the {0} failure count has to match digits.
        assertTrue(result, matches(result, R.string.dns_check_ok) || matches(result.replace("/3 ", "/{1} "), R.string.dns_check_fail));

        // "Don't ask again": the quick check runs at once, the listener taking a null dialog.
        ShadowToast.reset();
        ShadowDialog.reset();
        tab.findViewById(R.id.rl_dns).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // After the resets, the second tap shows no dialog and exactly two toasts, so the check
        // ran without prompting.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void dnsCheckCountsFailedLookups() {
        // Two resolvable names give the ok message. One failed lookup out of two gives the failure
        // message, formatted with 1 and 2.
        new DnsCheckTask(app).execute("localhost", "localhost");
        idle();
        assertTrue(matches(toast(), R.string.dns_check_ok));
        new DnsCheckTask(app).execute("localhost", "[no-such-host]");
        idle();
        assertEquals(MessageFormat.format(app.getString(R.string.dns_check_fail), 1, 2), toast());
    }

    /** Taps item i of the "more" popup; the popup must be gone afterwards. */
    private void tapMoreItem(TabConnect tab, int i) {
        tab.findViewById(R.id.rl_more).performClick();
        // The popup is read as the latest one that the application's shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView().findViewById(R.id.items)).getChildAt(i).performClick();
        idle();
        // Every item has to dismiss the popup, whatever else it does.
        assertFalse(popup.isShowing());
    }

    @Test
    public void morePopupItemsDismissThePopupAndAct() {
        // Data starts on so that item 4 can be seen turning it off. Item 0 toasts "no operator"
        // because no SIM operator is set.
        phone.setDataEnabled(true);
        TabConnect tab = start();
        tapMoreItem(tab, 0);
        assertEquals(app.getString(R.string.message_no_operator), toast());
        tapMoreItem(tab, 1);
        AlertDialog tools = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, tools.getListView().getCount());
        tapMoreItem(tab, 2);
        assertEquals(TabSetting.class.getName(), next(tab).getComponent().getClassName());
        tapMoreItem(tab, 3);
        assertEquals(TabSmart.class.getName(), next(tab).getComponent().getClassName());
        tapMoreItem(tab, 4);
        assertFalse(phone.isDataEnabled());
    }

    @Test
    public void guideShowsOverTheTabUntilTapped() {
        // Built without start(), so the guide flag is unset and the tab starts GuideActivity
        // itself. A tap on the guide finishes it and records the flag, so a new tab starts
        // nothing.
        TabConnect tab = Robolectric.buildActivity(TabConnect.class).setup().get();
        Intent guide = next(tab);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity screen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        screen.findViewById(android.R.id.content).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(prefs.isWifiConnectGuideShown());
        assertNull(next(Robolectric.buildActivity(TabConnect.class).setup().get()));
    }
}
