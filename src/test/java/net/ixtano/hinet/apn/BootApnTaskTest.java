/*
 * Checks what the boot receiver does to the APN table for a given SIM: install the operator's
 * APNs, keep the ones already there, ask a Unicom user to choose between 2G and 3G, or report that
 * there is no operator or no matching APN. Every test goes through boot, which runs the broadcast
 * to its end and returns whatever prompt was started.
 */
package net.ixtano.hinet.apn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.widget.DialogActivity;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootApnTaskTest {
    private Application ctx;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        ctx = RuntimeEnvironment.getApplication();
    }

    /** The phone boots with the SIM of {@code operator}; returns the prompt boot setup started, if any. */
    private Intent boot(String operator) throws Exception {
        ApnFixture.phone(ctx, operator);
        // The receiver runs on the main looper and then hands its work to a named handler thread;
        // both are drained, in that order, so that the table and the started activity are final
        // before the test looks at them.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ApnFixture.idle("Slow Handler For On Boot Receiver");
        // Returns null when boot started no activity.
        return shadowOf(ctx).getNextStartedActivity();
    }

    @Test
    public void bootInstallsOperatorApnsWhereNoneExist() throws Exception {
        Intent prompt = boot("46000");
        // An empty table gets the operator's three APNs, and the first of them becomes the current
        // one.
        assertEquals("cmnet,cmwap,cmwap", ApnFixture.apnNames(ctx));
        assertEquals("cmnet", new ApnProvider(ctx).getCurrentApn().apn);
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("pref_tips_boot_set_apn_success", prompt.getStringExtra("prefKey"));
        // Boot also records the new current APN's id as the rotator's last state, the same form
        // the tile uses.
        assertEquals(String.valueOf(new ApnProvider(ctx).getCurrentApn().id),
                new FlowPreferences(ctx).getDataRotatorLastState());
    }

    @Test
    public void existingApnsStayUnlessOemFirstBootWipesThem() throws Exception {
        ApnFixture.addApn(ctx, "46000", "mynet", "default", "");
        boot("46000");
        // A table that already has APNs is left untouched.
        assertEquals("mynet", ApnFixture.apnNames(ctx));

        // GET_META_DATA is needed so that the returned application info carries a metaData bundle
        // the test can set IS_OEM on.
        PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        info.applicationInfo.metaData.putBoolean("IS_OEM", true);
        shadowOf(ctx.getPackageManager()).installPackage(info);
        boot("46000");
        // With IS_OEM set, boot replaces the existing APNs with the operator's set.
        assertEquals("cmnet,cmwap,cmwap", ApnFixture.apnNames(ctx));
        boot("46000");
        // A further boot leaves the same three entries and does not wipe or duplicate them, so the
        // wipe happens once only.
        assertEquals("cmnet,cmwap,cmwap", ApnFixture.apnNames(ctx));
    }

    @Test
    public void unicomChooses2gOr3gThroughThePrompt() throws Exception {
        Intent prompt = boot("46001");
        // For this operator boot installs nothing by itself and waits for the user's choice.
        assertEquals("", ApnFixture.apnNames(ctx));
        assertEquals("pref_tips_boot_set_apn_2g3g_selection", prompt.getStringExtra("prefKey"));
        assertEquals("2G", prompt.getStringExtra("positiveText"));

        // The prompt intent is started as a real DialogActivity so that its button can be pressed.
        Robolectric.buildActivity(DialogActivity.class, prompt).setup();
        ApnFixture.press(android.R.id.button1);
        ApnFixture.idle("Slow Handler For DialogActivity");
        // Choosing 2G installs the uninet set.
        assertEquals("uninet,uniwap,uniwap", ApnFixture.apnNames(ctx));
        assertTrue(ApnFixture.toasts().contains(ctx.getString(R.string.set_success)));
    }

    @Test
    public void operatorWithoutApnsOrNoOperatorIsReported() throws Exception {
        boot("00101");
        // An operator with no known APN set is toasted along with its code.
        assertTrue(ApnFixture.toasts().contains(ctx.getString(R.string.no_apn_fit) + "00101"));
        assertEquals("pref_tips_boot_set_apn_no_operator", boot("").getStringExtra("prefKey"));
        // Neither case writes any APN.
        assertEquals("", ApnFixture.apnNames(ctx));
    }
}
