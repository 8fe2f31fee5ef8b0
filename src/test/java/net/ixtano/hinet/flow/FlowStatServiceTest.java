/*
 * Checks FlowStatService end to end. Started through the manager's intent, it samples the
 * interface counters that Meter writes, with work run on the application's timer and worker
 * loopers, and books the growth per network and per app. It keeps a ScreenReceiver registered
 * while alive and chooses its poll interval from screen, network and notification state. Each test
 * begins from Meter.start with Wi-Fi active. Two FlowStatManager classes are used: the imported
 * one from common drives the service and the interval, while the flow.core one, written out in
 * full, holds the records that are read back.
 */
package net.ixtano.hinet.flow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.FlowStatManager;
import net.ixtano.hinet.flow.core.AppFlowState;
import net.ixtano.hinet.receiver.ScreenReceiver;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Meter.Uids.class)
public class FlowStatServiceTest {

    private HiNetApplication app;

    @Before
    public void setUp() throws Exception {
        app = Meter.start();
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void network(int type) {
        // A negative type means no active network, so network(-1) sets null info.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Starts the service as the app does, through the manager's intent. */
    private ServiceController<FlowStatService> startService() {
        FlowStatManager.getInstance(app).startService();
        // Builds the service from the intent the manager actually sent, so the manager's start
        // path is exercised too.
        return Robolectric.buildService(FlowStatService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** Lets the timer run what is due after ms, and the worker the sampling it posts. */
    private void tick(long ms) {
        // The timer is idled over the span first and the worker after it, because sampling posted
        // by the timer runs only when the worker looper is idled.
        shadowOf(app.getHandlers().getTimerHandler().getLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(app.getHandlers().getWorkerHandler().getLooper()).idle();
    }

    private long today(String inter) {
        // Sums the received and sent bytes of the interface's record found with 0.
        FlowCounterValue v = FlowHelper.findFlowRecord(
                net.ixtano.hinet.flow.core.FlowStatManager.getAllFlows(app), inter, 0);
        return v.rxBytes + v.txBytes;
    }

    private ShadowApplication.Wrapper screenReceiver() {
        ShadowApplication.Wrapper found = null;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ScreenReceiver) {
                // Fails if more than one ScreenReceiver is registered; returns null when there is
                // none.
                assertNull("one", found);
                found = wrapper;
            }
        }
        return found;
    }

    @Test
    public void managerStartsTheServiceThatMetersEachTick() throws Exception {
        // A 3000 ms interval means tick(3000) brings exactly one more sampling after the first.
        FlowStatManager.setInterval(3000L);
        Meter.installApp(app, "com.example.browser", 10050);
        Meter.wifi(1000, 100);
        Meter.mobile(5000, 500);
        Meter.Uids.BYTES.put(10050, new long[] {200, 20});
        startService();
        // The first sampling only takes 1000/100 on Wi-Fi and 5000/500 on mobile as the base.
        tick(0);
        Meter.wifi(4000, 400);
        Meter.mobile(6000, 600);
        Meter.Uids.BYTES.put(10050, new long[] {2200, 220});
        tick(3000);

        // Between the two samplings Wi-Fi grew 3000 + 300 = 3300 and mobile grew 1000 + 100 =
        // 1100.
        assertEquals(3300, today("wifi"));
        assertEquals(1100, today("2g3g"));
        List states = net.ixtano.hinet.flow.core.FlowStatManager.getAppStates(app);
        net.ixtano.hinet.flow.core.FlowStatManager.getInstance(app).fillAppFlows(states, 0);
        // The browser is the only installed app, so it is the first state.
        AppFlowState browser = (AppFlowState) states.get(0);
        assertEquals("com.example.browser", browser.pkgName);
        // Its counters grew 2000 + 200 = 2200 while Wi-Fi was the active network, so all of it
        // goes to Wi-Fi and none to mobile.
        assertEquals(2200, browser.wifiFlow);
        assertEquals(0, browser.dataFlow);
    }

    @Test
    public void serviceListensToTheScreenAndStopsMeteringWhenDestroyed() throws Exception {
        Meter.wifi(1000, 0);
        ServiceController<FlowStatService> service = startService();
        tick(0);
        assertTrue(screenReceiver().intentFilter.hasAction(Intent.ACTION_SCREEN_OFF));
        assertTrue(screenReceiver().intentFilter.hasAction(Intent.ACTION_SCREEN_ON));

        // After destroy the receiver is gone and later growth is not booked: Wi-Fi jumps to 9000,
        // yet today stays 0, because the one sampling before took 1000 as its base.
        service.destroy();
        assertNull(screenReceiver());
        Meter.wifi(9000, 0);
        tick(FlowStatManager.getInterval());
        assertEquals(0, today("wifi"));
    }

    @Test
    public void pollIntervalFollowsScreenNetworkAndDisplays() {
        // Metering starts through FlowMonitor here, and after each tick the interval reflects the
        // state changed just before it.
        FlowMonitor.startMonitoring(app);
        tick(0);
        assertEquals("Wi-Fi with the notification on", 60000L, FlowStatManager.getInterval());
        new FlowPreferences(app).putBoolean("pref_enable_notification", false);
        tick(60000);
        assertEquals("nothing on show", 180000L, FlowStatManager.getInterval());
        network(-1);
        tick(180000);
        long toNextHour = FlowStatManager.getInterval();
        // The bounds accept anything from just over 3000 ms up to one hour plus 3000 ms.
        assertTrue("offline: the next hour", toNextHour > 3000 && toNextHour <= 3603000);
        // Set to 3000 before going online on mobile; after the pending hour's tick the interval
        // must read 3000.
        FlowStatManager.setInterval(3000L);
        network(ConnectivityManager.TYPE_MOBILE);
        tick(toNextHour);
        assertEquals("Main on screen", 3000L, FlowStatManager.getInterval());
    }
}
