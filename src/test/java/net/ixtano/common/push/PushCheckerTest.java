/*
 * Follows a push from the query to the pop-up. checkPush queries the stub and the answer schedules
 * an alarm. Firing the alarm posts notification 7, and its content intent starts PopWinActivity
 * filled from the push. pushTypes lists the type field of each request whose submit field is
 * "push", so the tests can see which event asked: "0" from checkPush, "1" from a connectivity
 * broadcast.
 */
package net.ixtano.common.push;

import static net.ixtano.testing.Host.nextStarted;
import static net.ixtano.testing.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixtano.common.R;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.stream.Collectors;

import stubs.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class PushCheckerTest {
    private Application app;
    private VendorServer server;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        server = Host.setUp();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The type field of each push query. */
    private String pushTypes() {
        synchronized (server) {
            return server.requests.stream().filter(request -> "push".equals(request.fields.get("submit")))
                    .map(request -> request.fields.get("type")).collect(Collectors.toList()).toString();
        }
    }

    @Test
    public void pushAnsweredAtStartEndsInPopWinWithItsAppAndItems() throws Exception {
        PushChecker.checkPush(app);
        // The query is answered asynchronously, so the test waits until the alarm exists.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        assertEquals("[0]", pushTypes());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger time is not in the future, so the alarm is due at once.
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis());

        // Sending the alarm's operation does what the alarm would do when it fired.
        alarm.operation.send();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.getNotification(7) != null);
        Notification notification = notifications.getNotification(7);
        assertEquals("新应用推荐", notification.tickerText);
        // The defaults are exactly DEFAULT_SOUND, with no vibration or lights flags.
        assertEquals(Notification.DEFAULT_SOUND, notification.defaults);

        notification.contentIntent.send();
        // The intent started by the notification is used to build the pop-up, as the system would
        // launch it.
        PopWinActivity pop = Robolectric.buildActivity(PopWinActivity.class, nextStarted()).setup().get();
        assertEquals("HiTask", ((TextView) pop.findViewById(R.id.app_title)).getText().toString());
        assertEquals("版本：1.0", ((TextView) pop.findViewById(R.id.version_info)).getText().toString());
        assertEquals("更多好用的应用", ((TextView) pop.findViewById(R.id.ad_text)).getText().toString());
        // the item list from its XML and the two screenshots arrive from their threads
        GridView grid = pop.findViewById(android.R.id.list);
        // Two grid items and two indicator dots, one dot per screenshot; both arrive from
        // background loads.
        waitFor(() -> grid.getAdapter().getCount() == 2 && ((LinearLayout) pop.findViewById(R.id.indicator)).getChildCount() == 2);
        assertEquals("流量查询", ((PushListItem) grid.getAdapter().getItem(0)).getName());
    }

    @Test
    public void networkChangeAsksForThePushOfItsEvent() throws Exception {
        // The connectivity broadcast alone triggers a push query.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        assertEquals("[1]", pushTypes());
    }
}
