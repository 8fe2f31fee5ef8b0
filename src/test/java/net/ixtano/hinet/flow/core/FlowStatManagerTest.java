/*
 * Checks the core FlowStatManager store. It covers how updateSession books counter samples into
 * the settlement cycle, how Wi-Fi time and SSID filtering are counted, how per-app traffic is
 * assigned to networks, and how the daily chart is built. It also covers when plan and daily
 * limits raise a DialogActivity prompt or switch mobile data or Wi-Fi off. setUp turns mobile data
 * on, enables a 10000-byte plan and keeps one store instance. nextPrompt takes one started
 * activity per call, so a second call shows whether another prompt followed.
 */
package net.ixtano.hinet.flow.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.flow.FlowCounterValue;
import net.ixtano.hinet.flow.Meter;
import net.ixtano.hinet.widget.DialogActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Meter.Uids.class)
public class FlowStatManagerTest {

    private HiNetApplication app;
    private FlowStatManager store;
    private FlowPreferences prefs;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        app = Meter.start();
        store = FlowStatManager.getInstance(app);
        prefs = new FlowPreferences(app);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
        prefs.enableDataFlowPackage();
        prefs.setDataFlowPackage(10000);
    }

    /** rx, tx and duration of the settlement cycle so far. */
    private long[] cycle(String inter, boolean connected) {
        // With connected true the value includes the month's adjustment and with false it leaves
        // it out, as sessionBooksGrowthSinceTheLastSampleOnly shows.
        FlowCounterValue v = (FlowCounterValue) store.getFlowPair(inter, connected).get(1);
        return new long[] {v.rxBytes, v.txBytes, v.duration};
    }

    /** The title of the next prompt the app raised, or null. */
    private String nextPrompt() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Any started activity other than DialogActivity fails the test.
        assertTrue(intent == null || DialogActivity.class.getName().equals(intent.getComponent().getClassName()));
        return intent == null ? null : intent.getStringExtra("title");
    }

    @Test
    public void overPackagePromptsOncePerCondition() {
        store.updateSession("2g3g", 0, 0, true);
        store.updateSession("2g3g", 9000, 0, true);
        assertNull("90 % is not over 90 %", nextPrompt());
        // 9500 of 10000 is 95 %, past the threshold, so the first prompt comes here.
        store.updateSession("2g3g", 9500, 0, true);
        assertEquals(app.getString(R.string.tw_one_title), nextPrompt());
        store.updateSession("2g3g", 9600, 0, true);
        assertNull("once while it holds", nextPrompt());
        // A 100000 plan drops usage under 10 % and clears the condition; restoring 10000 makes it
        // hold again, so a second prompt is due.
        prefs.setDataFlowPackage(100000);
        FlowStatManager.refreshAll(app);
        prefs.setDataFlowPackage(10000);
        FlowStatManager.refreshAll(app);
        assertEquals("again once it went and came back", app.getString(R.string.tw_one_title), nextPrompt());
        // With the default overload action, nothing is saved as the data switch's last state.
        assertNull("data left on", prefs.getDataSwitcherLastState());
    }

    @Test
    public void overloadActionsSwitchOffAndTell() {
        // Action 2 also switches mobile data off, records "false" as the switch's last state and
        // raises a different prompt title.
        prefs.setDataFlowOverloadAction(2);
        store.updateSession("2g3g", 0, 0, true);
        store.updateSession("2g3g", 9500, 0, true);
        assertEquals(app.getString(R.string.tw_two_title), nextPrompt());
        assertEquals("false", prefs.getDataSwitcherLastState());

        // Wi-Fi time over its package: the month's adjustment alone puts it there.
        prefs.putBoolean("pref_enable_wifi_duration_package", true);
        prefs.putBoolean("pref_enable_wifi_duration_overload_warning", true);
        prefs.setWifiDurationOverloadAction(2);
        prefs.setMonthlyWifiDurationAdjust(prefs.getWifiDurationPackage());
        wifi.setWifiEnabled(true);
        // The Wi-Fi time check is reached through refreshAll here, with no session update at all.
        FlowStatManager.refreshAll(app);
        assertEquals(app.getString(R.string.tw_nine_title), nextPrompt());
        // Action 2 for Wi-Fi time also turns Wi-Fi off.
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void dailyLimitPromptsWhenTodayIsOverIt() {
        // A 1 GiB plan (1073741824 bytes) keeps the plan check quiet, so only the 1000-byte daily
        // limit can prompt.
        prefs.setDataFlowPackage(1L << 30);
        prefs.setDataFlowDailyWarningValue(1000);
        store.updateSession("2g3g", 0, 0, true);
        store.updateSession("2g3g", 900, 0, true);
        assertNull(nextPrompt());
        // 1200 today is over 1000 and prompts, where 900 did not.
        store.updateSession("2g3g", 1200, 0, true);
        assertEquals(app.getString(R.string.tw_one_title), nextPrompt());
    }

    @Test
    public void sessionBooksGrowthSinceTheLastSampleOnly() {
        store.updateSession("2g3g", 5000, 500, false);
        assertArrayEquals("a first sample is the base", new long[3], cycle("2g3g", true));
        store.updateSession("2g3g", 7000, 700, false);
        // A fall from 7000 to 100 is treated as a counter reset: the 2000/200 already booked is
        // kept and 100/10 becomes the new base.
        store.updateSession("2g3g", 100, 10, false);
        assertArrayEquals("counters reset at reboot", new long[] {2000, 200, 0}, cycle("2g3g", true));
        store.updateSession("2g3g", 400, 40, false);
        // From base 100/10 to 400/40 adds 300/30, giving 2300/230.
        assertArrayEquals(new long[] {2300, 230, 0}, cycle("2g3g", true));
        prefs.setMonthlyDataFlowAdjust(1001);
        // rx and tx each receive 500 of the 1001 adjustment: 2300 + 500 = 2800 and 230 + 500 =
        // 730.
        assertArrayEquals("the month's adjustment split", new long[] {2800, 730, 0}, cycle("2g3g", true));
        // With connected false the adjustment is left out.
        assertArrayEquals(new long[] {2300, 230, 0}, cycle("2g3g", false));
    }

    @Test
    public void wifiCountsConnectedTimeAndOnlyTheChosenNetwork() {
        // Saves a previous wifi state whose last field is a time 20 s ago, so the next sample
        // counts that span as connected time.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_last_flow_state_wifi",
                "wifi;0;0;true;" + (System.currentTimeMillis() - 20000)).commit();
        // With the saved state as its base, this sample books 10 rx bytes, which the last
        // assertion still includes.
        store.updateSession("wifi", 10, 0, true);
        assertTrue("20 s connected", cycle("wifi", true)[2] >= 20000);

        prefs.putBoolean("pref_enable_wifi_duration_package", true);
        prefs.setWifiDurationSsid("Home");
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Cafe comes first: its sample of 500 is taken off the chosen SSID, so its growth is not
        // counted but becomes the base; Home at 800 then books 300.
        for (String ssid : new String[] {"Cafe", "Home"}) {
            shadowOf(info).setSSID(ssid);
            shadowOf(wifi).setConnectionInfo(info);
            store.updateWifiSsid();
            store.updateSession("wifi", "Cafe".equals(ssid) ? 500 : 800, 0, true);
        }
        assertEquals(10 + 300, cycle("wifi", true)[0]);
    }

    @Test
    public void appTrafficGoesToTheNetworkItCrossed() {
        Meter.installApp(app, "com.example.browser", 10050);
        long[][] counters = {{100, 10}, {300, 30}, {400, 40}, {1400, 140}};
        int[] networks = {1, 1, 0, 2};
        // The first sample, 110, is the base; then +220 on network 1, +110 on 0 (which goes to
        // Wi-Fi, the network before) and +1100 on 2 give 330 on Wi-Fi and 1100 on mobile.
        for (int i = 0; i < networks.length; i++) {
            Meter.Uids.BYTES.put(10050, counters[i]);
            store.updateAppFlows(networks[i]);
        }
        List states = FlowStatManager.getAppStates(app);
        store.fillAppFlows(states, 0);
        AppFlowState state = (AppFlowState) states.get(0);
        assertEquals(1, states.size());
        assertEquals("offline counts for the network before", 330, state.wifiFlow);
        assertEquals(1100, state.dataFlow);
    }

    @Test
    public void dailyFlowsRunFromAMonthAgoToToday() {
        store.updateSession("2g3g", 0, 0, true);
        store.updateSession("2g3g", 700, 300, true);
        List points = store.queryDailyFlows("2g3g");
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        // One point per day from a month ago through today inclusive, hence the +1; 864e5 is ms
        // per day, and rounding absorbs an hour's shift from daylight saving.
        assertEquals(Math.round((System.currentTimeMillis() - monthAgo.getTimeInMillis()) / 864e5) + 1, points.size());
        DayFlowPoint today = (DayFlowPoint) points.get(points.size() - 1);
        // The last point is today, labelled as month.day.
        assertEquals(new SimpleDateFormat("MM.dd").format(Calendar.getInstance().getTime()), today.date);
        assertEquals(1000, today.flow);
        // Days without records still get a point, at 0.
        assertEquals(0, ((DayFlowPoint) points.get(0)).flow);
    }
}
