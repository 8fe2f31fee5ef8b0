/*
 * Drives clock and date broadcasts through the automatic flow adjustment set to every two days: a
 * check time already passed arms nothing and keeps the stored time, while a future one is armed
 * two days apart and stored cut down to the whole minute.
 */
package net.ixtano.hinet.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.flow.Meter;

@RunWith(RobolectricTestRunner.class)
public class DateTimeReceiverTest {

    @Test
    public void timeChangeRearmsAutoAdjustOnlyBeforeItsTime() throws Exception {
        HiNetApplication app = Meter.start();
        FlowPreferences prefs = new FlowPreferences(app);
        prefs.setAutoAdjustFlowFreq(2);
        // A minute back, so the check is already due when the time-change broadcast arrives.
        long past = System.currentTimeMillis() - 60000;
        prefs.setNextAdjustFlowCheckTime(past);
        BootCompletedReceiverTest.broadcast(app, Intent.ACTION_TIME_CHANGED);
        assertEquals(-1, BootCompletedReceiverTest.autoAdjustInterval(app));
        assertEquals(past, prefs.getLong("pref_next_adjust_flow_check_time", 0));

        // on a clock where it is midday now, so an hour ahead is still today at any hour CI runs
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Offset that puts local time at noon: at 03:00 UTC, (12 - 3 + 36) % 24 - 12 gives +9, and
        // at 20:00 UTC it gives -8, so the result always falls within -12..+11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((12 - utcHour + 36) % 24 - 12)));
        long next = System.currentTimeMillis() + 3600000 + 12345;
        prefs.setNextAdjustFlowCheckTime(next);
        BootCompletedReceiverTest.broadcast(app, Intent.ACTION_DATE_CHANGED);
        assertEquals(2 * 86400000L, BootCompletedReceiverTest.autoAdjustInterval(app));
        assertEquals("kept to the minute", next / 60000 * 60000, prefs.getLong("pref_next_adjust_flow_check_time", 0));
    }
}
