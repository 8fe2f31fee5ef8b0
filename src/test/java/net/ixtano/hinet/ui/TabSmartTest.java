/*
 * Drives the TabSmart screen under Robolectric and checks three things: the preferences its
 * toggles write, the mobile-data switching that ConnectivityChangeReceiver performs on Wi-Fi
 * broadcasts under those preferences, and the add-and-delete cycle of scheduled switches together
 * with the alarm armed for them. Every test starts from Host.setUp. The helpers idle the main
 * looper and a named handler thread, so work posted off the main thread has finished before any
 * assertion. Each notice is read back as the next DialogActivity started on the application, so
 * each notice check consumes exactly one started intent.
 */
package net.ixtano.hinet.ui;

import static net.ixtano.testing.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.receiver.ConnectivityChangeReceiver;
import net.ixtano.hinet.widget.DialogActivity;
import net.ixtano.hinet.widget.WheelView;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;
import java.util.List;

/** TabSmart: the rules it sets and where they are acted on; the scheduled switches it keeps. */
@RunWith(RobolectricTestRunner.class)
public class TabSmartTest {

    /**
     * The application under test, also used to send broadcasts and to pop started activities.
     */
    private HiNetApplication app;
    /**
     * The same manager whose data flag the receiver switches, so the test can read the flag back
     * directly.
     */
    private TelephonyManager phone;
    /**
     * The shadow of the alarm service, read to see which schedule is armed and when.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = (HiNetApplication) RuntimeEnvironment.getApplication();
        phone = app.getSystemService(TelephonyManager.class);
        // ConnectivityManager reads mobile data from the default data subscription's manager
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** Runs what is due on the main thread and on the named handler thread. */
    private static void idle(String thread) {
        // The main looper is idled first so that messages it posts to the handler thread are
        // queued, then that thread runs, then the main looper runs again to deliver what the
        // handler posted back.
        ShadowLooper.idleMainLooper();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // A looper is matched only by its thread's exact name, and loopers whose thread has
            // ended are skipped; when no thread matches, only the main looper is idled.
            if (looper.getThread().getName().equals(thread) && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private TabSmart open() {
        // setup() runs create, start and resume, and the idle that follows lets loading on the
        // background handler finish, so a freshly opened screen already lists the saved schedules.
        TabSmart smart = Robolectric.buildActivity(TabSmart.class).setup().get();
        idle("Background Handler");
        return smart;
    }

    private void wifi(NetworkInfo.State state) {
        // The explicit class routes the broadcast straight to ConnectivityChangeReceiver, and the
        // "networkInfo" extra carries a connected-type Wi-Fi NetworkInfo in the given state.
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setClass(app, ConnectivityChangeReceiver.class);
        intent.putExtra("networkInfo", ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
        app.sendBroadcast(intent);
        idle("Slow Handler For Connectivity Change");
    }

    private String notice() {
        // getNextStartedActivity pops the intent, so two notices need two calls, and a missing
        // notice fails the test here.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("primaryMessage");
    }

    @Test
    public void wifiRulesSetHereSwitchDataWhenWifiComesAndGoes() {
        // The controller is kept, rather than only the activity, so the screen can be paused and
        // resumed before the preferences are read.
        ActivityController<TabSmart> screen = Robolectric.buildActivity(TabSmart.class).setup();
        TabSmart smart = screen.get();
        // Wi-Fi connected: data off (its toggle stays off); Wi-Fi lost: data on (its toggle is on)
        smart.findViewById(R.id.smart_screen_on).performClick();
        smart.findViewById(R.id.smart_screen_off).performClick();
        // data on: Wi-Fi on (acted on by DataSwitcher, see ActionAlarmReceiverTest)
        smart.findViewById(R.id.smart_silent).performClick();
        smart.findViewById(R.id.smart_off_lock_toggle).performClick();
        // The pause and resume come before the reads, so the assertions cover the values as they
        // stand after the screen has left the foreground.
        screen.pause().resume();
        FlowPreferences prefs = new FlowPreferences(app);
        assertTrue(prefs.isSmartWhenWifiOnEnabled() && prefs.isSmartWhenWifiOffEnabled());
        assertTrue(prefs.isSmartWhenDataOnEnabled() && prefs.isSmartWhenDataOnWifiEnabled());
        // These toggles were never clicked and stay false, so only the clicked rules are armed.
        assertFalse(prefs.isSmartWhenDataOffEnabled());
        assertFalse(prefs.isSmartWhenWifiOnDataEnabled());
        assertTrue(prefs.isSmartWhenWifiOffDataEnabled());

        // Data and Wi-Fi are both enabled first, so the connected broadcast has something to
        // switch off.
        phone.setDataEnabled(true);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        // Under the Wi-Fi-on rule a connected broadcast turns data off and starts one notice.
        wifi(NetworkInfo.State.CONNECTED);
        assertFalse(phone.isDataEnabled());
        assertTrue(notice().contains("连接WiFi后移动数据关闭"));
        // Under the Wi-Fi-off rule a disconnected broadcast turns data back on and starts a second
        // notice.
        wifi(NetworkInfo.State.DISCONNECTED);
        assertTrue(phone.isDataEnabled());
        assertTrue(notice().contains("断开WiFi后移动数据打开"));
        // data already as the rule wants: nothing changes, no notice
        wifi(NetworkInfo.State.DISCONNECTED);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOffRuleIsTurnedOnThroughItsTipAndOffAtOnce() {
        TabSmart smart = open();
        CheckBox box = smart.findViewById(R.id.smart_screen_off_data_off_toggle);
        FlowPreferences prefs = new FlowPreferences(app);
        // Turning the screen-off rule on goes through a tip dialog; pressing its negative button
        // leaves both the box and the preference off.
        box.performClick();
        tap(ShadowDialog.getLatestDialog(), android.R.id.button2);
        assertFalse(box.isChecked() || prefs.isSmartWhenScreenOffDataOffEnabled());
        box.performClick();
        // Only the positive button of the tip commits the rule, checking the box and storing the
        // preference together.
        tap(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertTrue(box.isChecked() && prefs.isSmartWhenScreenOffDataOffEnabled());
        // Turning the rule off takes effect at once, with no dialog.
        box.performClick();
        assertFalse(box.isChecked() || prefs.isSmartWhenScreenOffDataOffEnabled());

        TextView delay = smart.findViewById(R.id.smart_screen_off_duration);
        // The delay field writes through on text change, so 30 is stored with no confirm step.
        delay.setText("30");
        assertEquals(30, prefs.getSmartWhenScreenOffDataOffDelay());
        // Text that is not a whole number brings up the integer-seconds toast, and after it the
        // stored delay reads 3, as the next assertion pins.
        delay.setText("3x");
        assertEquals("请输入整数秒数", toast());
        assertEquals(3, prefs.getSmartWhenScreenOffDataOffDelay());
    }


    private static void tap(Dialog dialog, int id) {
        // Dialog button handlers are delivered through the main looper, so the click only takes
        // effect after the idle that follows.
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Adds a schedule through the add dialog: scene radio, its toggle, and the time wheels. */
    private void add(TabSmart smart, int radio, int toggle, boolean on, Calendar at) {
        // The floating button opens the add dialog, and the dialog built for it is the latest one
        // shown.
        smart.findViewById(R.id.smart_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(radio).performClick();
        // The toggle starts unchecked, so it is clicked only when the schedule should turn its
        // target on.
        if (on) {
            dialog.findViewById(toggle).performClick();
        }
        ((WheelView) dialog.findViewById(R.id.smart_wheel_hour)).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
        ((WheelView) dialog.findViewById(R.id.smart_wheel_minute)).setCurrentItem(at.get(Calendar.MINUTE));
        // Only the hour and minute of the Calendar reach the wheels, so the date and seconds are
        // dropped.
        tap(dialog, android.R.id.button1);
    }

    private static Calendar inHours(int hours) {
        // Adding hours can cross midnight, for example 23:30 plus 2 gives 01:30 on the next day;
        // only the hour and minute are used afterwards.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, hours);
        return at;
    }

    private View row(TabSmart smart, String action) {
        // Each row is built afresh through getView with no view to recycle, and the first row
        // whose action text matches is returned; the result is null when none matches.
        ListAdapter adapter = smart.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, smart.getListView());
            if (((TextView) row.findViewById(R.id.action)).getText().toString().equals(action)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void scheduleAddedIsListedArmedAndRemovedWithItsAlarm() {
        TabSmart smart = open();
        // Confirming the add dialog without picking an action shows a toast and adds nothing, as
        // the count of two later confirms.
        smart.findViewById(R.id.smart_fab).performClick();
        tap(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertEquals("请选择一个动作", toast());
        // Data off in two hours, added first so that the sooner schedule is added last.
        add(smart, R.id.smart_scenes_screen_radio2, R.id.data_toggle, false, inHours(2));
        Calendar soon = inHours(1);
        add(smart, R.id.smart_scenes_screen_radio1, R.id.wifi_toggle, true, soon);
        // The toast names the next switch due, which is the Wi-Fi-on schedule one hour away, even
        // though it was added last.
        assertTrue(toast().startsWith("下一次定时开关：") && toast().endsWith("打开WiFi"));

        // the list shows both, and so does the screen opened afresh (loaded in the background)
        assertEquals(2, smart.getListView().getAdapter().getCount());
        // A second screen opened through open() loads the schedules on its background handler and
        // lists the same two.
        assertEquals(2, open().getListView().getAdapter().getCount());
        View wifiOn = row(smart, "打开WiFi");
        // %tR formats as 24-hour HH:MM, matching the row's time text.
        assertEquals(String.format("%tR", soon), ((TextView) wifiOn.findViewById(R.id.time)).getText().toString());
        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms.getScheduledAlarms();
        // Only one alarm is armed, the one for the soonest schedule.
        assertEquals(1, armed.size());
        // The wall-clock due time is cut to its whole minute and moved onto the elapsed-realtime
        // base. For example, if now is 09:42:37.500 and soon is 10:42:37.500, the cut time is
        // 10:42:00, which is 3,562,500 ms away, and that is added to elapsedRealtime; the
        // tolerance allows up to a minute of drift.
        long due = (soon.getTimeInMillis() / 60000 * 60000 - System.currentTimeMillis()) + SystemClock.elapsedRealtime();
        assertEquals(due, armed.get(0).triggerAtTime, 60000);
        // The armed intent carries "action" 0 for the Wi-Fi-on schedule; -1 would show that the
        // extra was absent.
        assertEquals(0, shadowOf(armed.get(0).operation).getSavedIntent().getIntExtra("action", -1));

        // deleting the later one leaves the sooner one alone; deleting that one leaves nothing armed
        row(smart, "关闭移动数据").findViewById(R.id.delete_action).performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1, smart.getListView().getAdapter().getCount());
        // Deleting the last schedule cancels its alarm, leaving nothing armed.
        row(smart, "打开WiFi").findViewById(R.id.delete_action).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, smart.getListView().getAdapter().getCount());
    }
}
