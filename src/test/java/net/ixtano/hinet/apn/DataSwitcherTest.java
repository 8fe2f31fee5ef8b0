/*
 * Taps the home-screen data tile twice and checks that mobile data goes off and comes back on,
 * through the system TelephonyManager. The first tap also stores the new state as the string
 * "false". Neither tap shows a toast.
 */
package net.ixtano.hinet.apn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.widget.WidgetSwitchers;
import net.ixtano.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataSwitcherTest {

    @Test
    public void dataTileTurnsMobileDataOffAndOn() throws Exception {
        Host.setUp();
        Application ctx = RuntimeEnvironment.getApplication();
        ApnFixture.phone(ctx, "46000");
        TelephonyManager tm = ctx.getSystemService(TelephonyManager.class);
        // Data starts enabled, so the first tap has to turn it off.
        tm.setDataEnabled(true);
        // button_id 1 selects the data tile; the same intent is sent for both taps.
        Intent tap = new Intent().putExtra("button_id", 1);

        new WidgetSwitchers().onReceive(ctx, tap);
        assertFalse(tm.isDataEnabled());
        assertEquals("false", new FlowPreferences(ctx).getDataSwitcherLastState());
        new WidgetSwitchers().onReceive(ctx, tap);
        assertTrue(tm.isDataEnabled());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
