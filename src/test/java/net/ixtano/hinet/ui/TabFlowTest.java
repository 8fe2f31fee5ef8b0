/*
 * Robolectric tests for the Flow tab of Main: they check the usage figures, bars and dialogs it
 * shows, the Wi-Fi, data and APN switches, the dual-SIM switch and the usage chart. Each test
 * first builds the tab at a fixed 480x800 size through startFlowTab, then reads view texts, taps
 * views and inspects the dialog, toast or activity that results, or records what a view draws. The
 * expected figures are recomputed from AppStart.dayBytes and StringFormatter rather than
 * hard-coded. FlowPreferences values set before startFlowTab shape what the tab shows, so a test
 * must set them before building it.
 */
package net.ixtano.hinet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.ixtano.hinet.AppStart;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.StringFormatter;
import net.ixtano.testing.Host;
import net.ixtano.testing.Su;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * Legacy graphics mode is required because draw casts the canvas shadow to ShadowLegacyCanvas,
 * which records drawn text and circles; under another mode that cast fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TabFlowTest {

    /**
     * 1024 * 1024 = 1,048,576 is computed in int and fits, then widens to long.
     */
    private static final long MB = 1024 * 1024;
    private Application app;
    private FlowPreferences settings;

    @Before
    public void setUp() throws Exception {
        // Host.setUp runs before anything reads the application, so the later steps see the state
        // it prepares.
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
        AppStart.ranBefore(app);
        AppStart.record(app);
        settings = new FlowPreferences(app);
        // The last factor is a long, so the product 3,600,000 * 1000 = 3,600,000,000 ms (1000
        // hours) is computed in long; in int it would overflow past 2,147,483,647.
        settings.setWifiDurationPackage(1000 * 3600 * 1000L);
    }

    /** Main started from the launcher, its Flow tab started as the host's TabHost does. */
    private TabFlow startFlowTab() {
        // setup() takes Main through create, start and resume, so the tab it hosts can then be
        // started.
        Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
        TabFlow tab = (TabFlow) AppStart.startTab(main);
        View root = tab.getWindow().getDecorView();
        // Measuring and laying out the decor view gives every child a real size, which the bars
        // need before draw() or performClick() produce anything useful.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return tab;
    }

    private static String text(TabFlow tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** Draws the view on a canvas that records what is drawn. */
    private static ShadowLegacyCanvas draw(View view) {
        // The bitmap only gives the canvas a target; the assertions use the recorded draw calls,
        // not the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return (ShadowLegacyCanvas) shadowOf(canvas);
    }

    /** The texts a view draws. */
    private static List<String> drawn(View view) {
        ShadowLegacyCanvas canvas = draw(view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /**
     * The looper is idled so work posted by the click, such as showing a dialog, runs first. The
     * result is the most recent dialog, which may be one from an earlier tap if this click showed
     * none.
     */
    private static Dialog tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return message(dialog, android.R.id.message);
    }

    /**
     * Sums AppStart.dayBytes for indices 0 up to, but not including, today's day of month; on the
     * 5th it adds indices 0 through 4.
     */
    private static long month(String iface) {
        long sum = 0;
        for (int i = 0; i < Calendar.getInstance().get(Calendar.DATE); i++) {
            sum += AppStart.dayBytes(iface, i);
        }
        return sum;
    }

    @Test
    public void dashboardShowsRecordedUseAndSummariesLeadToSettings() {
        TabFlow tab = startFlowTab();

        // These expectations rely on the usage recorded in setUp: 1 MB of mobile data today and 30
        // minutes of Wi-Fi today.
        assertEquals(StringFormatter.formatFileSize(MB), text(tab, R.id.mobile_today_detail));
        assertEquals(StringFormatter.formatFileSize(month("2g3g")), text(tab, R.id.mobile_month_detail));
        assertEquals(StringFormatter.formatShortDuration(30 * 60 * 1000L), text(tab, R.id.wlan_today_detail));
        String left = StringFormatter.formatFileSize(500 * MB - month("2g3g"));
        assertTrue(drawn(tab.findViewById(R.id.mobile_usage_bar)).toString().contains(left));
        // The detail dialog has to show both MB / 8 = 131,072 bytes and MB / 8 * 7 = 917,504
        // bytes, two parts that together make today's 1 MB.
        String detail = message(tap(tab.findViewById(R.id.mobile_today_detail)));
        assertTrue(detail, detail.contains(StringFormatter.formatFileSize(MB / 8))
                && detail.contains(StringFormatter.formatFileSize(MB / 8 * 7)));
        ShadowDialog.getLatestDialog().dismiss();

        Dialog mobile = tap(tab.findViewById(R.id.mobile_usage_bar));
        // Only the first five characters of data_tips are compared, followed directly by the
        // formatted package size; the rest of the message is not checked.
        assertTrue(message(mobile).startsWith(tab.getString(R.string.data_tips).substring(0, 5)
                + StringFormatter.formatFileSize(500 * MB)));
        // button1 is the dialog's positive button; pressing it has to open TabSetting.
        tap(mobile.findViewById(android.R.id.button1));
        assertEquals(TabSetting.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

        Dialog wifi = tap(tab.findViewById(R.id.wlan_usage_bar));
        assertTrue(message(wifi).startsWith(tab.getString(R.string.data_tips).substring(0, 5)
                + StringFormatter.formatShortDuration(settings.getWifiDurationPackage())));
        tap(wifi.findViewById(android.R.id.button1));
        assertEquals(TabSetting.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachPackageShowsItsOwnOverage() {
        // A package of MB / 2 = 524,288 bytes is below today's 1 MB, so the mobile package is
        // exceeded while the Wi-Fi package is not.
        settings.setDataFlowPackage(MB / 2);
        TabFlow tab = startFlowTab();

        // The overage bar takes the usage bar's place only for mobile data; the Wi-Fi bar keeps
        // its normal form and its dialog must not show the mobile overage tip.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mobile_overage_bar).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.mobile_usage_bar).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.wlan_usage_bar).getVisibility());
        assertTrue(message(tap(tab.findViewById(R.id.mobile_overage_bar))).endsWith(tab.getString(R.string.mobile_overage_tips)));
        ShadowDialog.getLatestDialog().dismiss();
        String wifi = message(tap(tab.findViewById(R.id.wlan_usage_bar)));
        assertTrue(wifi, wifi.contains(tab.getString(R.string.data_estimate_prefix)));
        assertFalse(wifi.contains(tab.getString(R.string.mobile_overage_tips)));
    }

    private static String message(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void wifiAndDataSwitchesTurnThemOffAndOn() {
        TabFlow tab = startFlowTab();
        CompoundButton wifi = tab.findViewById(R.id.wifi_switch);
        assertTrue(wifi.isChecked());
        // The switch's label is the SSID with its surrounding quotes kept.
        assertEquals("\"HomeWiFi\"", wifi.getText().toString());
        // Clicking the Wi-Fi icon must turn Wi-Fi off in the WifiManager and uncheck the switch,
        // so the switch follows the real state.
        tab.findViewById(R.id.wifi_wallpaper_icon).performClick();
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertFalse(wifi.isChecked());

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        CompoundButton data = tab.findViewById(R.id.data_switch);
        assertTrue(data.isChecked());
        // Two clicks on tips_holder turn mobile data off and then on again, as read back from
        // TelephonyManager.
        tab.findViewById(R.id.tips_holder).performClick();
        assertFalse(phone.isDataEnabled());
        tab.findViewById(R.id.tips_holder).performClick();
        assertTrue(phone.isDataEnabled());
    }

    private String preferredApn() {
        // Reads the apn column from the first row of the preferred-APN query; try-with-resources
        // closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"),
                new String[] {"apn"}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void apnToggleSwitchesAsASystemAppAndTellsWhyNotOtherwise() throws Exception {
        TabFlow tab = startFlowTab();
        CompoundButton apn = tab.findViewById(R.id.mobile_data_switch);
        assertTrue(apn.isChecked());

        // Rooted, but only a system app may change APNs: it offers to become one.
        assertEquals(tab.getString(R.string.root_gingerbread_cannot_set_apk), message(tap(apn)));
        ShadowDialog.getLatestDialog().dismiss();
        // With su denied the same tap gives a different message, taken from the app's own
        // R.id.message view, and the APN stays unchanged.
        Su.deny();
        assertEquals(tab.getString(R.string.root_any_auth), message(tap(apn), R.id.message));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("cmnet", preferredApn());

        // Setting FLAG_SYSTEM on the package manager's own ApplicationInfo makes the app count as
        // a system app without rebuilding the tab.
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.flags |= ApplicationInfo.FLAG_SYSTEM;
        // As a system app the tap changes the APN directly: the preferred APN becomes "cmwap", the
        // switch is unchecked and its text shows the new APN.
        tap(apn);
        assertEquals("cmwap", preferredApn());
        assertFalse(apn.isChecked());
        assertEquals("cmwap", apn.getText().toString());
    }

    @Test
    public void simSwitchShowsOnlyOnMtkDualSimPhones() {
        assertEquals(View.GONE, startFlowTab().findViewById(R.id.wifi_switch_container).getVisibility());

        // The flag is set only after the first tab has been checked, so that tab shows the default
        // and the second one is built with the flag on.
        settings.putBoolean("is_mtk_dual_sim", true);
        TabFlow tab = startFlowTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.wifi_switch_container).getVisibility());
        assertEquals("N/A", text(tab, R.id.sim_card_switch));
        tab.findViewById(R.id.sim_card_switch).performClick();
        // Only the most recent toast is read, the one shown by the sim switch click.
        Toast toast = shadowOf(app).getShownToasts().get(shadowOf(app).getShownToasts().size() - 1);
        assertEquals(tab.getString(R.string.tips_open_apn_before_rotate), ((TextView) toast.getView()).getText().toString());
    }

    /** The marks (circles) drawn right below the drawn label. */
    private static int marksUnder(ShadowLegacyCanvas canvas, String label) {
        // Each drawn text equal to the label is checked against every recorded circle; a circle
        // counts when its centre has the text's x and lies exactly 8 px below the text's y. Floats
        // are compared exactly, so any offset other than 8 finds nothing.
        int marks = 0;
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            if (label.equals(canvas.getDrawnTextEvent(i).text)) {
                for (int c = 0; c < canvas.getCirclePaintHistoryCount(); c++) {
                    if (canvas.getDrawnCircle(c).centerX == canvas.getDrawnTextEvent(i).x
                            && canvas.getDrawnCircle(c).centerY == canvas.getDrawnTextEvent(i).y + 8) {
                        marks++;
                    }
                }
            }
        }
        return marks;
    }

    private static void drag(View chart, float from, float to) {
        // All three events share one timestamp and stay at y = 300; only x moves, from "from" to
        // "to".
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 300, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, 300, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 300, 0));
    }

    @Test
    public void chartShowsMobileOrWifiMarksTodayAndCycleStartAndPans() {
        Calendar day = Calendar.getInstance();
        // Making today the settlement day puts the mobile cycle's start on today, so today gets
        // both the today mark and the cycle-start mark.
        settings.setDataFlowSettlementDay(day.get(Calendar.DATE));
        String today = new SimpleDateFormat("MM.dd").format(day.getTime());
        day.add(Calendar.MONTH, -1);
        String first = new SimpleDateFormat("MM.dd").format(day.getTime());
        TabFlow tab = startFlowTab();
        // Tapping the tab's button1 view makes the chart appear as the first child of
        // flow_chart_container.
        tap(tab.findViewById(android.R.id.button1));
        View chart = ((ViewGroup) tab.findViewById(R.id.flow_chart_container)).getChildAt(0);
        // The chart is laid out 480x600 so that it draws its values before any assertion.
        chart.layout(0, 0, 480, 600);

        // Mobile: the last days' values, today marked as today and as the cycle's start.
        List<String> texts = drawn(chart);
        assertTrue(texts.contains(StringFormatter.formatFileSize(AppStart.dayBytes("2g3g", 1))));
        assertFalse(texts.contains(StringFormatter.formatFileSize(AppStart.dayBytes("wifi", 1))));
        // Yesterday's mobile value (dayBytes index 1) appears and the Wi-Fi value for that day
        // does not, so only the selected network is charted.
        assertEquals(2, marksUnder(draw(chart), today));

        // Wi-Fi: its own values and its own cycle (from the 1st).
        ((CompoundButton) tab.findViewById(android.R.id.toggle)).setChecked(true);
        texts = drawn(chart);
        assertTrue(texts.contains(StringFormatter.formatFileSize(AppStart.dayBytes("wifi", 1))));
        // The Wi-Fi cycle starts on the 1st, so today gets both marks only when today is the 1st;
        // on any other day only the today mark remains.
        assertEquals(day.get(Calendar.DATE) == 1 ? 2 : 1, marksUnder(draw(chart), today));

        // A drag to the right shows the first days, one back to the left today again.
        drag(chart, 10, 2000);
        texts = drawn(chart);
        assertTrue(texts.contains(first));
        assertFalse(texts.contains(today));
        drag(chart, 2000, 10);
        assertTrue(drawn(chart).contains(today));
    }
}
