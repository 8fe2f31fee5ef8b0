/*
 * Checks that a connectivity change alone, with no boot broadcast, runs the boot work, posts
 * notification 11 and starts FlowStatService. After the broadcast, the test idles the looper of
 * the receiver's static handler, read by reflection, before checking.
 */
package net.ixtano.hinet.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.flow.FlowStatService;
import net.ixtano.hinet.flow.Meter;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeReceiverTest {

    @Test
    public void changeRefreshesTheNotificationAndKeepsMeteringOn() throws Exception {
        HiNetApplication app = Meter.start();
        BootCompletedReceiverTest.broadcast(app, ConnectivityManager.CONNECTIVITY_ACTION);
        Handler handler = ReflectionHelpers.getStaticField(ConnectivityChangeReceiver.class, "handler");
        // The checks below depend on this idle; the main looper idle done by broadcast does not
        // reach this handler's looper.
        shadowOf(handler.getLooper()).idle();

        assertTrue("boot work ran", BootHelper.booted);
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(11));
        assertEquals(FlowStatService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
