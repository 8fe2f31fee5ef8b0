/*
 * Checks the manual-APN tips screen for a phone that ApnFixture sets up with operator "46003". The
 * screen lists each APN as a header row, followed by one row per value. Tapping a value row copies
 * that value to the clipboard and shows a toast. Tapping the top panel swaps it for its alternate,
 * and the back control finishes the activity. Host.setUp runs before the fixture and before the
 * activity is built.
 */
package net.ixtano.hinet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.ApnFixture;
import net.ixtano.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManualAPNTipsTest {

    @Test
    public void showsOperatorApnValuesToCopyAndSwitchesTips() throws Exception {
        Host.setUp();
        Application ctx = RuntimeEnvironment.getApplication();
        ApnFixture.phone(ctx, "46003");
        // The activity is built from an explicit intent carrying FLAG_ACTIVITY_NEW_TASK, and
        // setup() drives it through create, start and resume before it is read.
        ManualAPNTips tips = Robolectric.buildActivity(ManualAPNTips.class,
                new Intent(ctx, ManualAPNTips.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();

        ViewGroup apns = tips.findViewById(R.id.apn_container);
        List<String> values = new ArrayList<>();
        // Rows without an error_tip_value view are headers and are recorded as "#". So the
        // expected list shows three APNs, each opening with "#", then its name and then its values
        // in row order.
        for (int i = 0; i < apns.getChildCount(); i++) {
            TextView value = apns.getChildAt(i).findViewById(R.id.error_tip_value);
            values.add(value == null ? "#" : value.getText().toString());
        }
        assertEquals("[#, 中国电信 CTNET, ctnet, ctnet@mycdma.cn, vnet.mobi, default,supl, #, 中国电信 CTWAP, ctwap,"
                + " ctwap@mycdma.cn, vnet.mobi, 10.0.0.200, 80, default,supl, #, 中国电信彩信 (CTWAP), ctwap,"
                + " ctwap@mycdma.cn, vnet.mobi, http://mmsc.vnet.mobi, mms]", values.toString());

        // Child 2 is the first APN's "ctnet" value row, since child 0 is its "#" header and child
        // 1 its name.
        apns.getChildAt(2).findViewById(R.id.error_tip_edit).performClick();
        assertEquals("ctnet", ctx.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals(tips.getString(R.string.copy_success, "ctnet"), ShadowToast.getTextOfLatestToast());

        tips.findViewById(R.id.top_panel).performClick();
        assertEquals(View.GONE, tips.findViewById(R.id.top_panel).getVisibility());
        assertEquals(View.VISIBLE, tips.findViewById(R.id.top_panel_alternate).getVisibility());
        tips.findViewById(R.id.back).performClick();
        assertTrue(tips.isFinishing());
    }
}
