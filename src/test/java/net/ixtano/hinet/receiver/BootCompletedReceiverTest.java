/*
 * Checks that a boot broadcast starts FlowStatService and arms the repeating auto-adjust alarm
 * only the first time in a process. broadcast is package-level so that
 * ConnectivityChangeReceiverTest can reuse it.
 */
package net.ixtano.hinet.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.flow.FlowStatService;
import net.ixtano.hinet.flow.Meter;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    /** The auto-adjust alarm's repeat interval, or -1 when none is armed. */
    static long autoAdjustInterval(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // The alarm is found by the action of the intent saved in its PendingIntent; alarms
            // with any other action are skipped.
            if ("net.ixtano.hisurfing.action.ACTION_AUTO_ADJUST_START".equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm.interval;
            }
        }
        return -1;
    }

    static void broadcast(Context context, String action) {
        context.sendBroadcast(new Intent(action));
        // Idles the main looper so receivers, and work they post there, finish before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsMeteringAndArmsAutoAdjustOncePerProcess() throws Exception {
        HiNetApplication app = Meter.start();
        new FlowPreferences(app).setAutoAdjustFlowFreq(30);
        broadcast(app, Intent.ACTION_BOOT_COMPLETED);
        assertEquals(FlowStatService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Frequency 30 from setAutoAdjustFlowFreq becomes 30 days in ms: 30 * 86400000 =
        // 2592000000.
        assertEquals(30 * 86400000L, autoAdjustInterval(app));
        broadcast(app, Intent.ACTION_BOOT_COMPLETED);
        // A second boot in the same process starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
