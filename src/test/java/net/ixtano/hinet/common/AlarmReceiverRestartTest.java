/*
 * Checks that restarting the app kills the process and leaves an alarm behind, and that firing
 * this alarm brings back both the pending SMS traffic query and the boot-time work.
 */
package net.ixtano.hinet.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.flow.FlowSmsQueryTraffic.QueryCmd;
import net.ixtano.hinet.flow.FlowStatService;
import net.ixtano.hinet.flow.Meter;
import net.ixtano.hinet.receiver.BootHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverRestartTest {

    @Test
    public void restartAlarmBringsBackThePendingQueryAndTheBootWork() throws Exception {
        HiNetApplication app = Meter.start();
        app.setQueryCmd(new QueryCmd("10086", "CXLL", "", "", "", "", "10086"));
        BootHelper.booted = true;
        // The restart must kill the app's own process and schedule the alarm that is fired below.
        AppHelper.restartApp(app);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The in-memory query is cleared, so the query checked below can only have come back
        // through the alarm.
        app.setQueryCmd(null);
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CXLL", app.getQueryCmd().trafficCode);
        // The boot work that is brought back includes starting FlowStatService.
        assertEquals(FlowStatService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
