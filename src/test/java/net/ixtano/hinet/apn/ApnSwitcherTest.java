/*
 * Covers switching the preferred APN from the home-screen APN tile and from TabFlow's mobile data
 * switch, under three conditions: the app installed as a system app, a rooted phone, and no root
 * at all. setUp builds one operator's table, with two usable APNs separated by an MMS entry and a
 * disabled entry, and makes the first usable one preferred. Root commands are recorded by Su, so
 * each test can assert exactly which commands ran, and in what order, without touching the host.
 */
package net.ixtano.hinet.apn;

import static net.ixtano.hinet.apn.ApnFixture.addApn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.Arrays;

import net.ixtano.common.webview.WebViewActivity;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.ui.ManualAPNTips;
import net.ixtano.hinet.ui.TabFlow;
import net.ixtano.hinet.widget.DialogActivity;
import net.ixtano.hinet.widget.WidgetSwitchers;
import net.ixtano.testing.Host;
import net.ixtano.testing.Su;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApnSwitcherTest {
    private Application ctx;
    /**
     * The id of the default cmnet APN, which is preferred at the start of every test.
     */
    private int net;
    /**
     * The id of the default cmwap APN, the only other entry the rotation may land on.
     */
    private int wap;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        ctx = RuntimeEnvironment.getApplication();
        ApnFixture.phone(ctx, "46000");
        net = addApn(ctx, "46000", "cmnet", "default", "");
        addApn(ctx, "46000", "cmwap", "mms", "10.0.0.172");
        // The disabled-APN marker sits between the two usable entries, so a rotation that failed
        // to skip it would show up.
        addApn(ctx, "46000", ApnProvider.DISABLED_APN.apn, "default", "");
        wap = addApn(ctx, "46000", "cmwap", "default", "10.0.0.172");
        new ApnProvider(ctx).setPreferredApn(net);
    }

    private void tapApnTile() {
        // button_id 2 is the APN tile, as button_id 1 is the data tile in DataSwitcherTest.
        new WidgetSwitchers().onReceive(ctx, new Intent().putExtra("button_id", 2));
    }

    @Test
    public void systemAppTileRotatesThroughApnsSkippingMmsAndDisabled() throws Exception {
        PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        // Setting FLAG_SYSTEM and reinstalling the package info makes the app look like a system
        // app, which may change APNs directly.
        info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(ctx.getPackageManager()).installPackage(info);

        tapApnTile();
        // From cmnet, one tap passes over the MMS and disabled entries and lands on the default
        // cmwap.
        assertEquals(wap, ApnFixture.current(ctx));
        assertTrue(ApnFixture.toasts().contains(ctx.getString(R.string.switch_to) + "cmwap"));
        // The rotator's last state is stored as the APN id in string form.
        assertEquals(String.valueOf(wap), new FlowPreferences(ctx).getDataRotatorLastState());
        tapApnTile();
        // A second tap wraps round to cmnet.
        assertEquals(net, ApnFixture.current(ctx));
        // A system app needs no root, so Su must have recorded no commands at all.
        assertEquals(Arrays.asList(), Su.commands());
    }

    @Test
    public void rootedPhoneCopiesAppToSystemThenReboots() throws Exception {
        Activity tab = Robolectric.buildActivity(TabFlow.class).setup().get();
        // Su grants root by default here, so the switch offers to install the app into /system.
        tab.findViewById(R.id.mobile_data_switch).performClick();
        ApnFixture.press(android.R.id.button1);
        String apk = ctx.getApplicationInfo().sourceDir;
        // Expected order: a root check, then /system remounted writable, the APK copied and given
        // mode 644, /system made read-only again, and finally the original APK removed under a
        // second writable window.
        assertEquals(Arrays.asList("id", "mount -o remount rw /system", "cat " + apk + " > /system/app/HiNet.apk",
                "chmod 644 /system/app/HiNet.apk", "mount -o remount ro /system", "mount -o remount rw /system",
                "rm " + apk, "mount -o remount ro /system"), Su.commands());
        ApnFixture.press(android.R.id.button1);
        // The second confirmation reboots; reboot is the ninth command, after the eight above.
        assertEquals("reboot", Su.commands().get(8));
        // Installing into /system must not change the preferred APN by itself.
        assertEquals(net, ApnFixture.current(ctx));
    }

    @Test
    public void withoutRootEachModeFallsBack() throws Exception {
        // From here on every su request is refused.
        Su.deny();
        Activity tab = Robolectric.buildActivity(TabFlow.class).setup().get();
        tab.findViewById(R.id.mobile_data_switch).performClick();
        ApnFixture.press(android.R.id.button1);
        // Without root, the switch falls back to the system's own APN settings screen.
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.ApnSettings"),
                shadowOf(tab).getNextStartedActivity().getComponent());

        tapApnTile();
        Intent prompt = shadowOf(ctx).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
        // The tile does not rotate; it raises a tip dialog, identified by its preference key.
        assertEquals("pref_tips_no_root_rotator", prompt.getStringExtra("prefKey"));

        RootAccessHandler handler = new RootAccessHandler(tab) {
            @Override
            public void onRootGranted(Context context) {
                // Neither state passed below may count as granted root.
                fail();
            }
        };
        // State 3 sends the user to the manual APN tips screen.
        handler.handleRootState(3);
        assertEquals(ManualAPNTips.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        // State 4 raises a dialog whose positive button opens the bundled root help page.
        handler.handleRootState(4);
        ApnFixture.press(android.R.id.button1);
        Intent help = shadowOf(tab).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("file:///android_asset/root_help.html", help.getStringExtra("url"));
        // None of these fallbacks may change the preferred APN.
        assertEquals(net, ApnFixture.current(ctx));
    }
}
