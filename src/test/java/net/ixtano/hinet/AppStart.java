/*
 * Runs the app headless for a look at its start. record seeds the preferences, the traffic
 * database, APN rows and phone services. The manifest's launcher activity is then launched, along
 * with any splash it starts. startTab attaches the current tab's activity by hand, and after
 * waiting for background work, show prints the visible texts and writes PNGs. The seeding must
 * come before the launch, because the activities read it when created. The public static helpers
 * (startTab, build, record, ranBefore, waitFor, dayBytes) can be used by other tests.
 */
package net.ixtano.hinet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.flow.core.StatDbHelper;
import net.ixtano.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The start: launches the manifest's launcher activity on recorded traffic and settings, does the
 * host TabHost's part (starts the current tab's activity), prints the texts on screen and saves
 * screenshots under target/. Run with {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.setUp();
        Context app = RuntimeEnvironment.getApplication();
        record(app);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The first launcher match is taken; an app with none makes get(0) throw.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, found.get(0).activityInfo.name);
        Activity main = build(launch).setup().get();
        // A splash, if main started one, is built separately only to be shown, and any activity it
        // starts is not followed.
        Intent splash = shadowOf(main).getNextStartedActivity();
        if (splash != null) {
            show(build(splash).setup().get(), "splash");
        }
        Activity tab = startTab(main);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Waits until background work has recorded a splash show, i.e. the preference is above
        // zero.
        waitFor(() -> prefs.getInt("pref_splash_show_action", 0) > 0);
        show(main, "main");
        // Clicks button1 in the tab's views, then idles the main looper so the click's posted work
        // runs before the chart screenshot.
        tab.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show(main, "chart");
    }

    /** Starts the current tab's activity from its recorded intent and puts its window into the tab content. */
    public static Activity startTab(Activity host) {
        // Robolectric's TabActivity keeps a TabHost of its own, outside the layout, and hangs the
        // indicators on it; the host's TabHost shows them in the layout's TabWidget, and its first
        // addTab made tab 0 current.
        TabHost tabs = ((TabActivity) host).getTabHost();
        ShadowTabHost shadow = shadowOf(tabs);
        // Index 0 is taken each time because removal shifts the rest down. Width 0 with weight 1
        // makes the indicators share the TabWidget's width equally.
        while (tabs.getChildCount() > 0) {
            View indicator = tabs.getChildAt(0);
            tabs.removeViewAt(0);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tabs.getTabWidget().addView(indicator);
        }
        // A negative index means no tab is current, so tab 0 is chosen to have a content intent to
        // read.
        if (tabs.getCurrentTab() < 0) {
            tabs.setCurrentTab(0);
        }
        Intent intent = shadowOf(shadow.getCurrentTabSpec()).getContentAsIntent();
        ActivityController<? extends Activity> controller = build(intent);
        Activity tab = controller.get();
        // The parent and window container are set before create, so the tab activity is built as a
        // child of the host's window. Its lifecycle is then run by hand, with no saved state.
        shadowOf(tab).setParent(host);
        tab.getWindow().setContainer(host.getWindow());
        controller.create().start().postCreate(null).resume();
        ViewGroup content = host.findViewById(android.R.id.tabcontent);
        // The tab's decor view replaces whatever the tabcontent frame held, and idling runs the
        // layout work this posts.
        content.removeAllViews();
        content.addView(tab.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    /** A controller for the activity an explicit intent names. */
    public static ActivityController<? extends Activity> build(Intent intent) {
        try {
            // The intent must name a component, or getComponent() is null. The class must be an
            // Activity, or asSubclass throws ClassCastException.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Bytes the phone recorded on an interface the given number of days ago (1 to 11 MB, 3x on Wi-Fi). */
    public static long dayBytes(String iface, int daysAgo) {
        // (daysAgo*7)%11 ranges over 0..10, so a day has 1 to 11 MB; e.g. daysAgo 2 gives 14%11=3,
        // so 4 MB on 2g3g and 12 MB on wifi.
        return ("wifi".equals(iface) ? 3 : 1) * (1 + (daysAgo * 7) % 11) * 1024L * 1024;
    }

    /**
     * Settings and traffic as a phone would have recorded them: a 500 MB data package and a Wi-Fi
     * time package, 30 days of use (Wi-Fi connected 10 minutes a MB), two APNs (cmnet preferred),
     * mobile data on, Wi-Fi on and connected.
     */
    public static void record(Context app) {
        FlowPreferences prefs = new FlowPreferences(app);
        prefs.enableDataFlowPackage();
        prefs.setDataFlowPackage(500L * 1024 * 1024);
        prefs.setDataFlowSettlementDay(1);
        prefs.putBoolean("pref_enable_wifi_duration_package", true);
        SQLiteDatabase db = new StatDbHelper(app).getWritableDatabase();
        // Starts today and steps back one day after both rows are written, so row i is dated i
        // days ago and matches dayBytes(iface, i).
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 30; i++) {
            for (String iface : new String[] {"2g3g", "wifi"}) {
                ContentValues row = new ContentValues();
                row.put("interface", iface);
                row.put("day", StatDbHelper.formatDay(day));
                // Splits the day's bytes 7/8 received and 1/8 sent; the total is a whole number of
                // MB, so both parts are exact: 4 MB gives rx 3670016 and tx 524288.
                row.put("rx", dayBytes(iface, i) / 8 * 7);
                row.put("tx", dayBytes(iface, i) / 8);
                // Ten minutes per MB in milliseconds: 4 MB gives 4*10*60*1000 = 2400000.
                row.put("duration", dayBytes(iface, i) / 1024 / 1024 * 10 * 60 * 1000);
                row.put("last_update", StatDbHelper.formatTimestamp(day));
                db.insert("flow_daily_stat_log", null, row);
            }
            day.add(Calendar.DATE, -1);
        }
        // Closed before any activity opens the database.
        db.close();
        Uri carriers = Uri.parse("content://telephony/carriers");
        Uri net = null;
        // cmnet is inserted first, so net keeps its row Uri; only cmwap gets a proxy and port.
        for (String name : new String[] {"cmnet", "cmwap"}) {
            ContentValues apn = new ContentValues();
            apn.put("name", "中国移动 " + name);
            apn.put("apn", name);
            apn.put("numeric", "46000");
            apn.put("mcc", "460");
            apn.put("mnc", "00");
            apn.put("type", "default");
            apn.put("current", 1);
            if ("cmwap".equals(name)) {
                apn.put("proxy", "10.0.0.172");
                apn.put("port", "80");
            }
            Uri added = app.getContentResolver().insert(carriers, apn);
            net = net == null ? added : net;
        }
        ContentValues prefer = new ContentValues();
        // The preferred-APN row takes the numeric id at the end of cmnet's row Uri.
        prefer.put("apn_id", Long.parseLong(net.getLastPathSegment()));
        app.getContentResolver().insert(Uri.withAppendedPath(carriers, "preferapn"), prefer);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWiFi");
        shadowOf(wifi).setConnectionInfo(info);
    }


    /** A phone that ran the app before: the splash had its shows and the one-time steps ran. */
    public static void ranBefore(Context app) {
        // commit() writes at once, so reads later in the same test see the three splash shows and
        // the once_ever_ flags.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("pref_splash_show_action", 3);
        for (String step : new String[] {"firewall_bug_001", "subscribe", "api_flow_info", "mtk_info", "airplane"}) {
            editor.putBoolean("once_ever_" + step, true);
        }
        editor.commit();
    }

    /** Idles the main looper until the app's background threads have done what is waited for (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, which is 10 s. Each round idles the main looper so results
        // posted by background threads run. The condition is checked before the first sleep, and
        // the final assert fails the test on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Prints the texts shown and saves a screenshot under target/. */
    private static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Measures and lays out at exactly the display size; with the class's qualifiers that is
        // 360dp by 640dp at hdpi.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file goes under target/ relative to the working directory, which must already exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree. Non-empty TextViews, including
        // subclasses such as buttons and edit fields, print depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
