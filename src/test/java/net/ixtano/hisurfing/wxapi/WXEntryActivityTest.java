/*
 * Tests WXEntryActivity as WeChat starts it, with fromWeChat building the launch intent from a
 * command type and an optional ext-info extra. Command 3 must start Main and finish. Command 4
 * must toast the ext info and do nothing when it is absent.
 */
package net.ixtano.hisurfing.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.ixtano.hinet.ui.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The WeChat callback, started by the WeChat app with its request in the intent. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static Activity fromWeChat(int command, String extInfo) {
        // Targets the activity by class name in the app's package, as an external caller's intent
        // does.
        Intent request = new Intent().setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName())
                .putExtra("_wxapi_command_type", command);
        // A null leaves the extra out entirely rather than setting it empty.
        if (extInfo != null) {
            request.putExtra("_wxappextendobject_extInfo", extInfo);
        }
        return Robolectric.buildActivity(WXEntryActivity.class, request).setup().get();
    }

    @Test
    public void getRequestLaunchesTheApp() {
        Activity entry = fromWeChat(3, null);
        assertEquals(Main.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void showRequestToastsItsExtensionInfoOnly() {
        fromWeChat(4, "每日流量：12MB");
        assertEquals("每日流量：12MB", ShadowToast.getTextOfLatestToast());
        Activity empty = fromWeChat(4, null);
        // A count of 1 means the call without ext info showed no toast of its own.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
