/*
 * Runs the screen-off data switch end to end: the metering service is created so that it registers
 * the screen receiver, screen broadcasts arm or cancel an alarm, and the alarm's saved intent is
 * resent by hand to play its delivery. Both tests start with the switch on, a 30-second delay and
 * mobile data on; the second walks the cases where no switch may happen: an alarm arriving after
 * the screen came back, data already off, and the feature turned off.
 */
package net.ixtano.hinet.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.flow.FlowStatService;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Screen off: data off after the set delay, through an alarm to ActionAlarmReceiver; screen on: data back. */
@RunWith(RobolectricTestRunner.class)
public class ScreenReceiverTest {

    private Application app;
    private TelephonyManager phone;
    private ShadowAlarmManager alarms;
    private FlowPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
        phone = app.getSystemService(TelephonyManager.class);
        // Maps the default data subscription to this same manager, so data state set or read
        // through that subscription is the state asserted here.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        prefs = new FlowPreferences(app);
        prefs.setSmartWhenScreenOffDataOff(true);
        // The delay is in seconds: 30 here is the 30000 ms added to elapsedRealtime in the first
        // test's alarm check.
        prefs.setSmartWhenScreenOffDataOffDelay(30);
        // the metering service registers the screen receiver
        Robolectric.buildService(FlowStatService.class).create();
        phone.setDataEnabled(true);
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling the main looper runs the broadcast's receivers before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void screenOffTurnsDataOffAfterTheDelayAndScreenOnBringsItBack() {
        screen(Intent.ACTION_SCREEN_OFF);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 30000, alarm.triggerAtTime);
        assertTrue(phone.isDataEnabled());
        // as the alarm delivers it (the receiver keeps its PendingIntent for the process's life)
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        ShadowLooper.idleMainLooper();
        assertFalse(phone.isDataEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());

        screen(Intent.ACTION_SCREEN_ON);
        assertTrue(phone.isDataEnabled());
        assertEquals("屏幕已点亮，重新打开移动数据", ((TextView) ShadowToast.getLatestToast().getView()).getText());
    }

    @Test
    public void nothingSwitchesUnlessDataWasOnAndTheScreenStaysOff() {
        screen(Intent.ACTION_SCREEN_OFF);
        Intent late = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        screen(Intent.ACTION_SCREEN_ON);
        // Screen-on cancels the pending alarm, which leaves resending the saved intent as the only
        // way to test a late delivery.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // an alarm already on its way when the screen came on is ignored
        app.sendBroadcast(late);
        ShadowLooper.idleMainLooper();
        assertTrue(phone.isDataEnabled());

        phone.setDataEnabled(false);
        screen(Intent.ACTION_SCREEN_OFF);
        // With data already off there is nothing to restore, so no alarm is armed and screen-on
        // leaves data off.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        screen(Intent.ACTION_SCREEN_ON);
        assertFalse(phone.isDataEnabled());

        prefs.setSmartWhenScreenOffDataOff(false);
        phone.setDataEnabled(true);
        screen(Intent.ACTION_SCREEN_OFF);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
