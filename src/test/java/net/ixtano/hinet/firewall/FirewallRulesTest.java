/*
 * Checks that starting FlowStatService in the no-root whitelist mode posts a notification whose
 * number counts the running apps left outside the whitelist. Three apps are installed and only
 * News is ticked for Wi-Fi. The mode and the firewall switch are stored, and Apps.reset runs
 * before the service is built, so the service works from the saved choices alone.
 */
package net.ixtano.hinet.firewall;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import net.ixtano.hinet.flow.FlowStatService;
import net.ixtano.hinet.flow.core.AppFlowState;
import net.ixtano.hinet.flow.core.FlowStatManager;
import net.ixtano.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Apps.UidTraffic.class)
public class FirewallRulesTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Apps.reset();
    }

    @Test
    public void flowServiceStartReportsRunningAppsOutsideTheWhitelist() throws Exception {
        Apps.install("com.example.news", "News", 10101, true);
        Apps.install("com.example.video", "Video", 10102, false);
        Apps.install("com.example.chat", "Chat", 10103, true);
        List<AppFlowState> states = FlowStatManager.getAppStates(Apps.context());
        for (AppFlowState state : states) {
            // wifiChecked puts News alone on the whitelist; Video and Chat stay off it.
            state.wifiChecked = state.pkgName.equals("com.example.news");
        }
        FlowStatManager.getInstance(Apps.context()).saveAppCheckStates(states);
        FirewallSettings.setMode(Apps.context(), "norootwhitelist");
        FirewallSettings.setEnabled(Apps.context(), true);
        Apps.reset();

        // startCommand(0, 1) passes flags 0 and start id 1, a first start of the service.
        Robolectric.buildService(FlowStatService.class, new Intent()).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) Apps.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification status = shadowOf(nm).getAllNotifications().get(0);
        // Video is also off the whitelist but was installed with false as its last argument, so
        // the expected 1 is Chat alone.
        assertEquals("only Chat runs outside the whitelist", 1, status.number);
    }
}
