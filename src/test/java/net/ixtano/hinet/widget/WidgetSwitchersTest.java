/*
 * Places WidgetSwitchers and WidgetSwitcherSingle instances through the WidgetHost shadow and
 * checks what their views show and what their taps switch: Wi-Fi, mobile data, the preferred APN
 * between the two added in setUp, and opening Main. It also covers the package line under
 * different flow settings and the configure screen, which picks the tile each single widget shows
 * and stores it per widget id. Further tests cover skin redraws after a card is mounted and the
 * reflected progress bar. setUp starts from Meter.start, clears skin state, and fixes Wi-Fi off,
 * data on and cmnet as the preferred APN, so every tap has a known state to flip.
 */
package net.ixtano.hinet.widget;

import static net.ixtano.hinet.apn.ApnFixture.addApn;
import static net.ixtano.hinet.widget.WidgetHost.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.ApnFixture;
import net.ixtano.hinet.apn.ApnProvider;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.PrefsHelper;
import net.ixtano.hinet.flow.Meter;
import net.ixtano.hinet.flow.core.FlowStatManager;
import net.ixtano.hinet.ui.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class WidgetSwitchersTest {
    private HiNetApplication app;
    private ShadowAppWidgetManager widgets;
    private WifiManager wifi;
    private TelephonyManager phone;
    /**
     * net and wap hold the row ids that addApn returned, compared against ApnFixture.current after
     * APN taps.
     */
    private int net;
    private int wap;

    @Before
    public void setUp() throws Exception {
        app = Meter.start();
        // The skin state is cleared before any widget is drawn.
        WidgetHost.reset();
        ApnFixture.phone(app, "46000");
        net = addApn(app, "46000", "cmnet", "default", "");
        wap = addApn(app, "46000", "cmwap", "default", "10.0.0.172");
        // cmnet is preferred first, so one tap on an APN tile moves it to cmwap.
        new ApnProvider(app).setPreferredApn(net);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        phone = app.getSystemService(TelephonyManager.class);
        phone.setDataEnabled(true);
    }

    /** The APN tiles switch in place, as they do for a system app. */
    private void systemApp() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // The FLAG_SYSTEM flag is set on the package's info, and the package is installed again so
        // the package manager reports the app as a system app.
        info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int color(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getCurrentTextColor();
    }

    private static void tap(View widget, int id) {
        widget.findViewById(id).performClick();
        // The idle runs what the click posted, so the switch and its redraw have happened before
        // the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A month's package of 100 MB, 30 MB of it used today. */
    private void useOfTheMonth() {
        FlowPreferences prefs = new FlowPreferences(app);
        prefs.enableDataFlowPackage();
        prefs.setDataFlowPackage(100000000L);
        // The first session call at zero sets a baseline, and the second adds 20,000,000 plus
        // 10,000,000 bytes, which the widget shows as 30.0 M used today and 70.0 M left of 100.0
        // M.
        FlowStatManager.getInstance(app).updateSession("2g3g", 0, 0, true);
        FlowStatManager.getInstance(app).updateSession("2g3g", 20000000, 10000000, true);
    }

    @Test
    public void tilesShowAndSwitchTheirStatesAndTheMonthsUse() throws Exception {
        systemApp();
        useOfTheMonth();
        int on = app.getResources().getColor(R.color.skin_text_on_color_def);
        int off = app.getResources().getColor(R.color.skin_text_off_color_def);
        // Two instances of the same provider are placed, so a later check can tell whether one
        // redraw reached both.
        int[] ids = widgets.createWidgets(WidgetSwitchers.class, R.layout.res_widget_switchers, 2);
        View widget = widgets.getViewFor(ids[0]);
        assertEquals("WIFI", text(widget, R.id.hl));
        // The ca image follows Wi-Fi and the cb image follows mobile data, as the taps below show,
        // whatever their drawable names say.
        assertEquals("drawable/gprs_skin_off", image(widget, R.id.ca));
        assertEquals("drawable/wifi_skin_on", image(widget, R.id.cb));
        assertEquals(on, color(widget, R.id.tv_operator_net));
        assertEquals(off, color(widget, R.id.hn));
        assertEquals("今日已用：30.0 M\n本月剩余：70.0 M", text(widget, R.id.hj));
        // With 70 of 100 M left, the ball shows the level-7 drawable and the package line is
        // orange.
        assertEquals("drawable/attr_gradient_ball_level_7", image(widget, R.id.hh));
        assertEquals(app.getResources().getColor(R.color.orange), color(widget, R.id.hj));

        tap(widget, R.id.im);
        assertTrue(wifi.isWifiEnabled());
        // The APN tap moves the preference to cmwap and swaps which label has the on colour.
        tap(widget, R.id.ij);
        assertEquals(wap, ApnFixture.current(app));
        assertEquals(off, color(widget, R.id.tv_operator_net));
        assertEquals(on, color(widget, R.id.hn));
        // Turning data off changes the cb image and dims the hn label.
        tap(widget, R.id.il);
        assertFalse(phone.isDataEnabled());
        assertEquals("drawable/wifi_skin_off", image(widget, R.id.cb));
        assertEquals(off, color(widget, R.id.hn));
        tap(widget, R.id.hu);
        assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the Wi-Fi tile shows the state it read before its tap until the next update
        assertEquals("drawable/gprs_skin_off", image(widgets.getViewFor(ids[1]), R.id.ca));
        // The widget's own update action redraws every instance, so both now show Wi-Fi on and
        // data off.
        app.sendBroadcast(new Intent("net.ixtano.hinet.widget.action.update"));
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            assertEquals("drawable/gprs_skin_on", image(widgets.getViewFor(id), R.id.ca));
            assertEquals("drawable/wifi_skin_off", image(widgets.getViewFor(id), R.id.cb));
        }
    }

    @Test
    public void packageLineTellsWhyThereIsNoUseToShow() {
        int id = widgets.createWidget(WidgetSwitchers.class, R.layout.res_widget_switchers);
        // With no package set, the line shows the no-package text.
        assertEquals("未设置流量套餐", text(widgets.getViewFor(id), R.id.hj));
        useOfTheMonth();
        // Today's use rises to 120.0 M, so the amount left is 100 minus 120, which is -20.0 M;
        // over-use switches the ball to attr_level_bg and the line to white.
        FlowStatManager.getInstance(app).updateSession("2g3g", 90000000, 30000000, true);
        assertEquals("今日已用：120.0 M\n本月剩余：-20.0 M", text(widgets.getViewFor(id), R.id.hj));
        assertEquals("drawable/attr_level_bg", image(widgets.getViewFor(id), R.id.hh));
        assertEquals(Color.WHITE, color(widgets.getViewFor(id), R.id.hj));
        new PrefsHelper(app).putBoolean("pref_enable_flow_service", false);
        // With the flow service off, a standard update broadcast replaces the line with the
        // monitoring-off text.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("流量监控未开启", text(widgets.getViewFor(id), R.id.hj));
    }

    @Test
    public void configWheelPicksTheTileOfEachWidgetAndDeletionForgetsIt() throws Exception {
        systemApp();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // With no widget id in its intent, the configure screen finishes at once and shows no
        // dialog.
        assertTrue("no widget to configure", Robolectric.buildActivity(WidgetSwitcherConfig.class).setup().get().isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
        int apnTile = widgets.createWidget(WidgetSwitcherSingle.class, R.layout.res_widget_switcher_single);
        int dataTile = widgets.createWidget(WidgetSwitcherSingle.class, R.layout.res_widget_switcher_single);
        // A single widget with no stored choice shows the WIFI tile.
        assertEquals("WIFI", text(widgets.getViewFor(apnTile), R.id.hi));

        Activity config = configure(apnTile);
        ApnFixture.press(android.R.id.button2);
        assertTrue(config.isFinishing());
        // Cancelling returns RESULT_CANCELED and stores no choice for the widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        assertFalse(prefs.contains("prefix_" + apnTile));

        config = configure(apnTile);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel)).setCurrentItem(2);
        // Wheel item 2 selects the NET tile, and confirming returns RESULT_OK with the widget id.
        ApnFixture.press(android.R.id.button1);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(apnTile, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        View apn = widgets.getViewFor(apnTile);
        assertEquals("NET", text(apn, R.id.hi));
        assertEquals(View.VISIBLE, apn.findViewById(R.id.hn).getVisibility());
        // The NET tile's tap switches the preferred APN to cmwap.
        tap(apn, R.id.ic);
        assertEquals(wap, ApnFixture.current(app));

        configure(dataTile);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel)).setCurrentItem(1);
        // Wheel item 1 selects the 2G/3G tile, whose tap turns mobile data off.
        ApnFixture.press(android.R.id.button1);
        View data = widgets.getViewFor(dataTile);
        assertEquals("2G/3G", text(data, R.id.hi));
        assertEquals("drawable/wifi_skin_on", image(data, R.id.aa));
        tap(data, R.id.ic);
        assertFalse(phone.isDataEnabled());
        // a tap on one redraws them all
        assertEquals("drawable/gps_skin_off", image(widgets.getViewFor(apnTile), R.id.aa));

        // A deletion broadcast for one widget removes its stored choice, while the other widget
        // keeps its value 1, the wheel item it was configured with.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, WidgetSwitcherSingle.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, apnTile));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("prefix_" + apnTile));
        assertEquals(1, prefs.getInt("prefix_" + dataTile, 0));
    }

    /** The host starts the configure screen its widget info names for a widget just placed. */
    private Activity configure(int id) {
        // The intent carries EXTRA_APPWIDGET_ID, as a host's configure launch does.
        return Robolectric.buildActivity(WidgetSwitcherConfig.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(app, WidgetSwitcherConfig.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    }

    @Test
    public void mountedCardRedrawsTheWidgetsInTheSkin() throws Exception {
        useOfTheMonth();
        String skin = SkinManager.buildSkinPath("/skin_purple");
        // The skin path is stored before the skin files exist, so the first drawing still uses the
        // built-in drawables.
        new PrefsHelper(app).putString("attr_skin_path", skin);
        int four = widgets.createWidget(WidgetSwitchers.class, R.layout.res_widget_switchers);
        int ball = widgets.createWidget(WidgetSwitcherSingle.class, R.layout.res_widget_switcher_single);
        new PrefsHelper(app).putInt("prefix_" + ball, 3);
        assertEquals("drawable/gprs_skin_off", image(widgets.getViewFor(four), R.id.ca));

        WidgetHost.installSkin("skin_purple");
        // The mount broadcast names the skin's path, and the two-second idle lets the redraw that
        // follows finish.
        Meter.deliver(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + skin)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View widget = widgets.getViewFor(four);
        // After the mount, every image and colour of both widgets comes from the skin_purple
        // folder.
        assertEquals("skin_purple/bg.png", image(widget, R.id.kk));
        assertEquals("skin_purple/split.png", image(widget, R.id.jf));
        assertEquals("skin_purple/off.png", image(widget, R.id.ca));
        assertEquals("skin_purple/on.png", image(widget, R.id.cb));
        assertEquals("skin_purple/shadow_on.png", image(widget, R.id.ci));
        assertEquals(Color.parseColor("#7F8C8D"), color(widget, R.id.hl));
        assertEquals("skin_purple/level_70.png", image(widget, R.id.hh));
        assertEquals(Color.parseColor("#9B59B6"), color(widget, R.id.hj));
        widget = widgets.getViewFor(ball);
        assertEquals("skin_purple/bg_single.png", image(widget, R.id.kk));
        assertEquals("skin_purple/ball1.png", image(widget, R.id.ae));
        assertEquals("skin_purple/level_70.png", image(widget, R.id.hh));
    }

    @Test
    public void tapRedrawsItsTileAndKeepsTheOthers() {
        int id = widgets.createWidget(WidgetSwitchers.class, R.layout.res_widget_switchers);
        widgets.setAlwaysRecreateViewsDuringUpdate(true); // a launcher inflates a full update anew
        // Even when views are recreated on every update, the tap still redraws the Wi-Fi tile in
        // its new state.
        tap(widgets.getViewFor(id), R.id.im);
        assertTrue(wifi.isWifiEnabled());
        assertEquals("drawable/wifi_skin_on", image(widgets.getViewFor(id), R.id.cb));
    }

    private static Activity reflectedBar(String pbHeight) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The bar is built vertical with its shadow attribute on, and pbHeight is added only when
        // given; the one-second idle lets it lay out its reflection.
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.orientation, "vertical")
                .addAttribute(R.attr.shadow, "true");
        if (pbHeight != null) {
            attrs.addAttribute(R.attr.pbHeight, pbHeight);
        }
        host.setContentView(new WidgetHiProgressBarShadow(host, attrs.build()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return host;
    }

    @Test
    public void reflectedBarWithoutAHeightShowsItsReflection() {
        View reflection = reflectedBar(null).findViewById(R.id.iv_hinet);
        // Without pbHeight the reflection is still shown.
        assertEquals(View.VISIBLE, reflection.getVisibility());
    }

    @Test
    public void reflectionFollowsTheProgress() {
        Activity host = reflectedBar("20");
        ImageView reflection = host.findViewById(R.id.iv_hinet);
        Drawable before = reflection.getDrawable();
        ((WidgetHiProgressBar) host.findViewById(R.id.pb_hinet)).setProgressText(50, "50%");
        // After the progress changes, the reflection holds a different drawable object than
        // before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(before, reflection.getDrawable());
    }
}
