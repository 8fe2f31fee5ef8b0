/*
 * Robolectric tests for the settings activity TabSetting. They drive its preferences the way a
 * user does: click an item, fill in or confirm its dialog, then check stored FlowPreferences
 * values, summaries, toasts, notifications, services, alarms, SMS sent, files copied and packages
 * launched. A FlowModelListener registered on FlowStatManager counts refreshes, so tests can
 * require that changing a plan setting refreshes the meter. setUp builds a fresh activity and
 * clears the last SMS, and tearDown removes the listener.
 */
package net.ixtano.hinet.ui;

import static net.ixtano.testing.Host.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Process;
import android.preference.PreferenceGroup;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.flow.FlowSmsQueryTraffic.QueryCmd;
import net.ixtano.hinet.flow.core.FlowModelListener;
import net.ixtano.hinet.flow.core.FlowStatManager;
import net.ixtano.hitask.floatwin.dao.FloatWindowBusiness;
import net.ixtano.testing.Host;
import net.ixtano.testing.Su;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import stubs.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class TabSettingTest {
    /**
     * The server returned by Host.setUp; tests check its requests list to see whether any HTTP
     * request was made.
     */
    private VendorServer server;
    private TabSetting tab;
    private FlowPreferences prefs;
    /**
     * Incremented by meter each time FlowStatManager notifies its set listeners; tests compare it
     * before and after an action.
     */
    private int refreshes;
    private final FlowModelListener meter = values -> refreshes++;

    @Before
    public void setUp() throws Exception {
        server = Host.setUp();
        tab = Robolectric.buildActivity(TabSetting.class).setup().get();
        prefs = new FlowPreferences(tab);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // The listener goes onto the instance FlowStatManager.getInstance returns, which outlives
        // this activity; tearDown removes it so a later test's instance does not keep counting
        // into this one.
        FlowStatManager.getInstance(tab).addSetListener(meter);
    }

    @After
    public void tearDown() {
        FlowStatManager.getInstance(tab).removeSetListener(meter);
    }

    private Dialog tap(String key) {
        // performClick takes the preference screen so the preference runs its normal click
        // handling, for example opening its dialog.
        tab.findPreference(key).performClick(tab.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Types the text into the dialog's entry_value field and confirms with the positive button.
     */
    private void enter(String key, String text) {
        Dialog dialog = tap(key);
        ((EditText) dialog.findViewById(R.id.entry_value)).setText(text);
        press(dialog, android.R.id.button1);
    }

    private String summary(String key) {
        return String.valueOf(tab.findPreference(key).getSummary());
    }

    private void assertEntry(String key, String text, String summary) {
        int before = refreshes;
        enter(key, text);
        assertEquals(summary, summary(key));
        // Requires at least one refresh of the meter for each entry, not only a changed summary.
        assertTrue(key, refreshes > before);
    }


    private static TextSmsParams sentSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void planEntriesAreStoredShownAndRefreshTheMeter() {
        // These are the summaries with nothing stored: settlement on the 1st, a 30 MB package, a
        // 10 MB daily warning and a 90% package warning, joined by spaces.
        assertEquals("1日 30.00 MB 10.00 MB 90% 仅提醒", summary("pref_data_flow_settlement_day") + " "
                + summary("pref_data_flow_package") + " " + summary("pref_data_flow_daily_warning_value") + " "
                + summary("pref_data_flow_pkg_warning_percent") + " " + summary("pref_data_flow_overload_action"));
        assertEntry("pref_data_flow_settlement_day", "15", "15日");
        // Package values are entered in MB: "100" is shown as "100.00 MB".
        assertEntry("pref_data_flow_package", "100", "100.00 MB");
        assertEntry("pref_data_flow_daily_warning_value", "0", "不提醒");
        assertEntry("pref_data_flow_pkg_warning_percent", "80", "80%");
        assertEntry("pref_data_flow_overload_action", "2", "关闭移动数据");

        PreferenceGroup wifi = (PreferenceGroup) tab.findPreference("pref_group_wifi");
        // Before the Wi-Fi duration package is enabled the group holds only its enabling switch;
        // tapping that switch adds eight more items, making nine.
        assertEquals(1, wifi.getPreferenceCount());
        tap("pref_enable_wifi_duration_package");
        assertEquals(9, wifi.getPreferenceCount());
        assertEntry("pref_wifi_duration_package", "10", "10.00 小时");
        assertEntry("pref_wifi_duration_ssid", "Home", "Home");
    }

    @Test
    public void switchesAndClearDataActAtOnce() {
        NotificationManager notifications = (NotificationManager) tab.getSystemService("notification");
        Application app = tab.getApplication();
        tap("pref_enable_notification");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        tap("pref_enable_notification");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        tap("pref_enable_flow_service");
        assertEquals("net.ixtano.hinet.flow.FlowStatService",
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        tap("pref_enable_flow_service");
        assertEquals("net.ixtano.hinet.flow.FlowStatService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        int before = refreshes;
        press(tap("pref_clear_all_data"), android.R.id.button1);
        assertEquals(tab.getString(R.string.clear_completed), toast());
        assertTrue(refreshes > before);
    }

    @Test
    public void usedOrLeftAdjustmentSetsTheMonthWithinThePackage() {
        // 30 MB package, nothing metered: 40 MB left is refused, 12 MB used is the month's adjustment.
        enter("pref_data_flow_adjust", "40");
        assertEquals(tab.getString(R.string.error_left_flow_too_large), toast());
        assertEquals(0L, prefs.getMonthlyDataFlowAdjust());
        assertEquals(0L, prefs.getLastAdjustFlowSuccessTime());

        // Adjust type 1 makes the entered value the amount used: 12 MB is stored as 12 << 20 =
        // 12,582,912 bytes.
        prefs.setDataFlowAdjustType(1);
        enter("pref_data_flow_adjust", "12");
        assertEquals(12L << 20, prefs.getMonthlyDataFlowAdjust());
        assertTrue(prefs.getLastAdjustFlowSuccessTime() > 0);
    }

    private Dialog openSmsQuery() {
        // button3 is the neutral button of the adjustment dialog; it opens the SMS query dialog,
        // fetched as the latest dialog.
        press(tap("pref_data_flow_adjust"), android.R.id.button3);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void smsQueryDialogAsksForTheCodeAndSendsTheQuery() throws Exception {
        // Province 18 and brand 2 decide the number and code the query dialog fills in.
        prefs.setDataFlowAdjustProvince(18);
        prefs.setDataFlowAdjustBrand(2);
        Dialog query = openSmsQuery();
        EditText number = query.findViewById(R.id.sms_query_number);
        EditText code = query.findViewById(R.id.sms_query_content);
        assertEquals("10086", number.getText().toString());
        assertEquals("CXLL", code.getText().toString());

        View getCode = query.findViewById(R.id.sms_query_send);
        getCode.performClick();
        // The get-code button stays disabled while the fetch runs on the background handler's
        // looper; idling that looper and then the main one lets the result come back and re-enable
        // it.
        assertFalse(getCode.isEnabled());
        shadowOf(((HiNetApplication) tab.getApplication()).getHandlers().getBackgroundHandler().getLooper()).idle();
        ShadowLooper.idleMainLooper();
        assertTrue(getCode.isEnabled());
        // The traffic-code URL does not decrypt under this build's package name: no request leaves.
        assertEquals(tab.getString(R.string.pref_get_query_code_fail), toast());
        assertTrue(server.requests.isEmpty());

        code.setText("CXGPRS");
        // The positive button sends the SMS with the number and code as entered, and stores the
        // code in the preferences.
        press(query, android.R.id.button1);
        TextSmsParams sms = sentSms();
        assertEquals("10086 CXGPRS", sms.getDestinationAddress() + " " + sms.getText());
        Intent sent = shadowOf(sms.getSentIntent()).getSavedIntent();
        // The sent PendingIntent carries this action and a QueryCmd extra built from the chosen
        // province and brand; the five fields are checked joined by spaces.
        assertEquals("net.ixtano.hisurfing.action.SMS_SENT", sent.getAction());
        QueryCmd cmd = sent.getParcelableExtra("key_sms_query");
        assertEquals("广东 广州 动感地带 cmcc 10086",
                cmd.province + " " + cmd.city + " " + cmd.brand + " " + cmd.operator + " " + cmd.trafficNumber);
        assertEquals("CXGPRS", prefs.getDataFlowAdjustContent(""));

        // Firing the sent intent stands in for the radio's delivery report; the app then shows the
        // success toast.
        sms.getSentIntent().send();
        ShadowLooper.idleMainLooper();
        assertEquals(tab.getString(R.string.alert_check_flow_send_succeed), toast());
    }

    @Test
    public void smsQueryWantsADigitNumberAndBothFields() {
        Dialog query = openSmsQuery();
        ((EditText) query.findViewById(R.id.sms_query_number)).setText("1008x");
        press(query, android.R.id.button1);
        assertEquals(tab.getString(R.string.pref_sent_address_digit_only), toast());

        query = openSmsQuery();
        ((EditText) query.findViewById(R.id.sms_query_content)).setText("");
        press(query, android.R.id.button1);
        assertEquals(tab.getString(R.string.pref_sms_query_input_check), toast());
        assertNull(sentSms());
    }

    @Test
    public void autoAdjustFrequencyArmsTheRepeatingAlarmOnceAQueryIsSet() {
        AlarmManager alarms = (AlarmManager) tab.getSystemService("alarm");
        // Without a stored query number and content the item shows no dialog, only a toast.
        assertNull(tap("pref_auto_adjust_flow_freq"));
        assertEquals(tab.getString(R.string.pref_sms_query_input_check2), toast());

        prefs.setDataFlowAdjustNumber("10086");
        prefs.setDataFlowAdjustContent("CXLL");
        enter("pref_auto_adjust_flow_freq", "3");
        assertEquals(3, prefs.getAutoAdjustFlowFreq());
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // A frequency of 3 arms a repeating alarm every 3 * INTERVAL_DAY = 259,200,000 ms, firing
        // the auto-adjust start action.
        assertEquals(3 * AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals("net.ixtano.hisurfing.action.ACTION_AUTO_ADJUST_START",
                shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void flowAdjustBroadcastShowsTheLastAdjustTime() {
        prefs.setLastAdjustFlowSuccessTime(1700000000000L);
        // The activity listens for this broadcast and rewrites the frequency item's summary with
        // the stored success time.
        tab.sendBroadcast(new Intent("net.ixtano.hisurfing.action.FLOW_ADJUST"));
        ShadowLooper.idleMainLooper();
        assertTrue(summary("pref_auto_adjust_flow_freq").startsWith("上次校正成功：2023-11-1"));
    }

    @Test
    public void backupCopiesToTheSdCardAndRestoreCopiesBackAndRestarts() throws Exception {
        // Running AsyncTasks on the calling thread makes the backup and restore finish inside
        // press().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Main's start has looked for a backup to restore (BackupManager.needsBackup) already.
        prefs.putBoolean("pref_backup_checked", true);
        // The stat store's database (its singleton may hold an earlier test's context).
        tab.openOrCreateDatabase("flow.db", 0, null).close();
        // The default preferences file in the app's data directory; restore must make it identical
        // to the backed-up copy.
        File stored = new File(tab.getFilesDir().getParentFile(), "shared_prefs/net.ixtano.hisurfing_preferences.xml");
        File copy = new File(FlowPreferences.getBackupDir(), "shared_prefs/" + stored.getName());
        File db = new File(FlowPreferences.getBackupDir(), "databases/flow.db");
        prefs.setDataFlowSettlementDay(9);
        // The backup copies the preferences file and flow.db into the backup directory; the stored
        // settlement day 9 must appear in the copied XML.
        press(tap("key_backup_setting"), android.R.id.button1);
        assertTrue(db.isFile() && read(copy).contains("name=\"pref_data_flow_settlement_day\" value=\"9\""));
        assertTrue(summary("key_backup_setting").startsWith("上次备份："));

        // Changing the day to 20 before restoring shows that the restore brings back the file
        // holding 9.
        prefs.setDataFlowSettlementDay(20);
        press(tap("key_restore_setting"), android.R.id.button1);
        assertEquals(read(copy), read(stored));
        // Idling three seconds lets the delayed work after a restore run: the process is killed
        // and an alarm is set to restart the service.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(shadowOf((AlarmManager) tab.getSystemService("alarm")).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("ALARM_ACTION_RESTART_SERVICE", restart.getAction());
    }

    private static String read(File file) throws Exception {
        // Reads the whole file as UTF-8 so the two XML copies can be compared as strings.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** HiTask signed with the app's own key, as the vendor ships both. */
    private void installHiTask() {
        Signature key = new Signature("0a0b");
        // The app and the installed HiTask package are given the same signature, so any check that
        // HiTask is signed with the app's key passes.
        shadowOf(tab.getPackageManager()).getInternalMutablePackageInfo(tab.getPackageName()).signatures = new Signature[] {key};
        PackageInfo hiTask = new PackageInfo();
        hiTask.signatures = new Signature[] {key};
        hiTask.packageName = "net.ixtano.hitask";
        hiTask.versionCode = 8;
        hiTask.applicationInfo = new ApplicationInfo();
        hiTask.applicationInfo.packageName = hiTask.packageName;
        shadowOf(tab.getPackageManager()).installPackage(hiTask);
    }

    @Test
    public void floatWindowItemTogglesHiTaskOrEnablesItAsRoot() throws Exception {
        // TOGGLES is static and keeps entries across tests, so it is cleared before counting.
        FloatWindowBusiness.TOGGLES.clear();
        installHiTask();
        tap("pref_fltwin_setting");
        // With HiTask installed and enabled, the item toggles the float window at once and shows
        // no dialog.
        assertEquals(Collections.singletonList(true), FloatWindowBusiness.TOGGLES);

        // State 2 is COMPONENT_ENABLED_STATE_DISABLED; with HiTask disabled the item offers to
        // enable it, which needs root.
        tab.getPackageManager().setApplicationEnabledSetting("net.ixtano.hitask", 2, 0);
        Su.deny();
        press(tap("pref_fltwin_setting"), android.R.id.button1);
        assertEquals(tab.getString(R.string.pref_fltwin_enable_root_need), toast());
        Su.reset();
        press(tap("pref_fltwin_setting"), android.R.id.button1);
        // Once su is allowed again, confirming runs "pm enable" on HiTask and then toggles the
        // window, giving a second entry.
        assertTrue(Su.commands().contains("pm enable net.ixtano.hitask"));
        assertEquals(2, FloatWindowBusiness.TOGGLES.size());
    }

    /** Asserts that the download service fetched a package named {@code name} and opened the installer on it. */
    private static void assertInstallerOpened(String name) throws Exception {
        Intent install = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer intent must open a file URL whose name is the given one, optionally
        // followed by digits, ending in ".apk".
        assertTrue(install.getDataString(), install.getDataString().matches("file://.*/" + name + "\\d*\\.apk"));
    }

    @Test
    public void floatWindowItemDownloadsHiTaskWhenAbsent() throws Exception {
        press(tap("pref_fltwin_setting"), android.R.id.button1);
        assertInstallerOpened("HiTask");
    }

    @Test
    public void uninstallerItemOnlyForASystemAppDownloadsOrLaunchesTheUninstaller() throws Exception {
        assertNull(tab.findPreference("pref_uninstall"));
        // The flag is set before a new activity is built because the item is shown only for a
        // system app, and only an activity created after the change sees it.
        tab.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
        tab = Robolectric.buildActivity(TabSetting.class).setup().get();
        press(tap("pref_uninstall"), android.R.id.button1);
        assertInstallerOpened("hiuninstaller");

        ComponentName uninstaller = new ComponentName("net.ixtano.uninstaller", "net.ixtano.uninstaller.Main");
        // Registering a launcher activity for the uninstaller package makes it count as installed,
        // so the item now launches it instead of downloading.
        shadowOf(tab.getPackageManager()).addActivityIfNotPresent(uninstaller);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(tab.getPackageManager()).addIntentFilterForActivity(uninstaller, launcher);
        press(tap("pref_uninstall"), android.R.id.button1);
        assertEquals(uninstaller, shadowOf(tab).getNextStartedActivity().getComponent());
    }
}
