package net.ixtano.hinet.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.flow.Meter;
import net.ixtano.hinet.flow.core.FlowStatManager;
import net.ixtano.testing.Host;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private HiNetApplication app;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Meter.reset();
        app = (HiNetApplication) RuntimeEnvironment.getApplication();
        FlowPreferences prefs = new FlowPreferences(app);
        prefs.enableDataFlowPackage();
        prefs.setDataFlowPackage(10000);
    }

    /** The ongoing notification's text after the meter's refresh on new mobile traffic. */
    private String meteredTo(long bytes) {
        FlowStatManager.getInstance(app).updateSession("2g3g", bytes, 0, true);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(11);
        assertNotNull(n);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View view = n.contentView.apply(app, null);
        return ((TextView) view.findViewById(R.id.progressText)).getText().toString();
    }

    @Test
    public void showsTodayAndWhatIsLeftOrOverThisMonth() {
        FlowStatManager.getInstance(app).updateSession("2g3g", 0, 0, true);
        assertEquals(app.getString(R.string.today) + StringFormatter.formatFileSizeDecimal(3000) + "|"
                + app.getString(R.string.month_remain) + StringFormatter.formatFileSizeDecimal(7000), meteredTo(3000));
        assertEquals(app.getString(R.string.today) + StringFormatter.formatFileSizeDecimal(12000) + "|"
                + app.getString(R.string.month_over) + StringFormatter.formatFileSizeDecimal(2000), meteredTo(12000));
    }
}
