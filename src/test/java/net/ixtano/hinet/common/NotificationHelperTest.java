/*
 * Checks the text of the ongoing meter notification, which shows today's mobile use and what is
 * left or over the monthly package. meteredTo feeds one mobile session update and reads the
 * progress text from the notification's inflated remote views.
 */
package net.ixtano.hinet.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.flow.Meter;
import net.ixtano.hinet.flow.core.FlowStatManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private HiNetApplication app;

    /** The ongoing notification's text after the meter's refresh on new mobile traffic. */
    private String meteredTo(long bytes) {
        FlowStatManager.getInstance(app).updateSession("2g3g", bytes, 0, true);
        // The meter's notification is posted under id 11.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(11);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The remote views are inflated here because the text can only be read from real views.
        return ((TextView) n.contentView.apply(app, null).findViewById(R.id.progressText)).getText().toString();
    }

    @Test
    public void showsTodayAndWhatIsLeftOrOverThisMonth() throws Exception {
        app = Meter.start();
        FlowPreferences prefs = new FlowPreferences(app);
        prefs.enableDataFlowPackage();
        prefs.setDataFlowPackage(10000);
        // A zero update sets the baseline, so the later totals count from 0.
        FlowStatManager.getInstance(app).updateSession("2g3g", 0, 0, true);
        String today = app.getString(R.string.today);
        assertEquals(today + StringFormatter.formatFileSizeDecimal(3000) + "|"
                + app.getString(R.string.month_remain) + StringFormatter.formatFileSizeDecimal(7000), meteredTo(3000));
        assertEquals(today + StringFormatter.formatFileSizeDecimal(12000) + "|"
                + app.getString(R.string.month_over) + StringFormatter.formatFileSizeDecimal(2000), meteredTo(12000));
    }
}
