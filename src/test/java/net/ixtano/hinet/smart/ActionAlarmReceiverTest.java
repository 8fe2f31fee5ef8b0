/*
 * Sends ActionAlarmReceiver the broadcast an armed schedule alarm would carry, with only its
 * action extra, and checks the switch it makes, the next alarm it arms and the DialogActivity it
 * starts to report. By the assertions, the actions pair up: 0 and 1 turn Wi-Fi on and off, 2 and 3
 * mobile data, 4 and 5 airplane mode, with an even number meaning on. The last test goes through
 * the boot broadcast instead, which must leave exactly one receiver alarm armed, for the earliest
 * schedule.
 */
package net.ixtano.hinet.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.receiver.BootHelper;
import net.ixtano.hinet.widget.DialogActivity;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** Scheduled switches: the alarm AlarmScheduler arms runs its action, arms the next, tells what it did. */
@RunWith(RobolectricTestRunner.class)
public class ActionAlarmReceiverTest {

    private Application app;
    private TelephonyManager phone;
    private WifiManager wifi;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
        phone = app.getSystemService(TelephonyManager.class);
        // Maps the default data subscription to this manager, so data switched by the receiver is
        // the state read back here.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        wifi = app.getSystemService(WifiManager.class);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    private static AlarmItem alarm(int action, int inHours) {
        AlarmItem item = new AlarmItem();
        item.action = action;
        Calendar at = Calendar.getInstance();
        // Adds whole hours to now and keeps the current minute, so inHours 0 is due this minute,
        // and 2 lands two hours on, on the next day from 22:00.
        at.add(Calendar.HOUR_OF_DAY, inHours);
        item.time = at.getTimeInMillis();
        return item;
    }

    private boolean airplane() {
        return Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    /** The DialogActivity started last (not yet taken), or null. */
    private Intent dialog() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started == null || DialogActivity.class.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    @Test
    public void scheduleDueNowSwitchesArmsTheNextAndShowsItsSummary() {
        wifi.setWifiEnabled(true);
        AlarmScheduler scheduler = new AlarmScheduler(app);
        AlarmItem now = scheduler.addAlarm(alarm(1, 0));
        AlarmItem later = scheduler.addAlarm(alarm(4, 2));

        // the alarm armed for this minute goes off
        app.sendBroadcast(new Intent(app, ActionAlarmReceiver.class).putExtra("action", now.action));
        ShadowLooper.idleMainLooper();
        assertFalse(wifi.isWifiEnabled());
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        // The PendingIntent's request code carries the schedule item's id, which shows that the
        // item added later is the one armed next.
        assertEquals(later.id, shadowOf(next.operation).getRequestCode());
        Intent summary = dialog();
        assertEquals("pref_tips_network_change_for_schedule_switch", summary.getStringExtra("prefKey"));
        // its hour and minute today, or tomorrow when that has passed (from 22:00 on)
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(later.time);
        Calendar due = Calendar.getInstance();
        due.set(Calendar.HOUR_OF_DAY, at.get(Calendar.HOUR_OF_DAY));
        due.set(Calendar.MINUTE, at.get(Calendar.MINUTE));
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        // At 22:30, for instance, later falls at 00:30, and 00:30 on today's date is already past,
        // so due moves a day on to match the message.
        if (!due.after(Calendar.getInstance())) {
            due.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertEquals("已按定时设置执行：关闭WiFi\n下一次：" + AlarmScheduler.dateTimeFormat.format(due.getTime())
                + " 打开飞行模式", summary.getStringExtra("primaryMessage"));

        alarms.fireAlarm(next);
        ShadowLooper.idleMainLooper();
        assertTrue(airplane());
    }

    @Test
    public void eachActionSwitchesOnlyWhatDiffers() {
        wifi.setWifiEnabled(false);
        phone.setDataEnabled(true);
        boolean[] after = new boolean[6];
        // The actions run in an order where each starts from the state the one before left: Wi-Fi
        // starts off, so 0 turns it on and 1 back off; data starts on, so 3 goes first to turn it
        // off and 2 turns it on again.
        for (int action : new int[] {0, 1, 3, 2, 4, 5}) {
            app.sendBroadcast(new Intent(app, ActionAlarmReceiver.class).putExtra("action", action));
            ShadowLooper.idleMainLooper();
            after[action] = action < 2 ? wifi.isWifiEnabled() : action < 4 ? phone.isDataEnabled() : airplane();
            assertEquals("action " + action, action % 2 == 0, after[action]);
            assertTrue(dialog() != null);
            // already as asked: no change and no summary
            app.sendBroadcast(new Intent(app, ActionAlarmReceiver.class).putExtra("action", action));
            ShadowLooper.idleMainLooper();
            assertNull(dialog());
        }
    }

    @Test
    public void dataSwitchedAppliesTheWifiRules() {
        FlowPreferences prefs = new FlowPreferences(app);
        prefs.setEnableSmartWhenDataOn(true);   // data on: Wi-Fi off (its default)
        prefs.setEnableSmartWhenDataOff(true);  // data off: Wi-Fi on (its default)
        wifi.setWifiEnabled(false);
        phone.setDataEnabled(true);

        app.sendBroadcast(new Intent(app, ActionAlarmReceiver.class).putExtra("action", 3));
        ShadowLooper.idleMainLooper();
        // Turning data off through action 3 lets the data-off rule switch Wi-Fi on.
        assertTrue(wifi.isWifiEnabled());
        dialog(); // the schedule's summary, started last
        // getNextStartedActivity hands back the most recent first, so the next one down is the
        // Wi-Fi rule's own summary, started before the schedule's.
        assertEquals("pref_tips_network_change_for_trigger_switch", dialog().getStringExtra("prefKey"));
        app.sendBroadcast(new Intent(app, ActionAlarmReceiver.class).putExtra("action", 2));
        ShadowLooper.idleMainLooper();
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void bootArmsTheNextSchedule() {
        AlarmScheduler scheduler = new AlarmScheduler(app);
        scheduler.addAlarm(alarm(5, 3));
        AlarmItem first = scheduler.addAlarm(alarm(2, 1));
        BootHelper.booted = false;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm armed = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Only alarms aimed at ActionAlarmReceiver count, and other alarms the boot broadcast
            // arms are skipped; a second match would fail the null check.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(ActionAlarmReceiver.class.getName())) {
                assertNull(armed);
                armed = alarm;
            }
        }
        assertEquals(first.id, shadowOf(armed.operation).getRequestCode());
        // The item added second is due in one hour, before the other's three, so it is the one
        // armed, and its action 2 travels in the intent extra.
        assertEquals(2, shadowOf(armed.operation).getSavedIntent().getIntExtra("action", -1));
    }
}
