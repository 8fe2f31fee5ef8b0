/*
 * Checks the auto-adjust alarm that sends the user's stored traffic query by SMS, and how it
 * defers while there is no network. setUp stores a query number and text, sets the frequency, and
 * schedules the alarm with a mobile network active. fireAlarm then plays the alarm's PendingIntent
 * and reports the SMS, if any, that it sent.
 */
package net.ixtano.hinet.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;

import net.ixtano.hinet.flow.FlowHelper;
import net.ixtano.hinet.flow.FlowSmsQueryTraffic.QueryCmd;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private Application app;
    private FlowPreferences prefs;
    private ConnectivityManager connectivity;
    /**
     * A connected mobile network, made active in setUp and restored by the offline test.
     */
    private final NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
        // The last sent SMS is cleared, so a null from fireAlarm means this test sent nothing.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        prefs = new FlowPreferences(app);
        prefs.enableDataFlowPackage();
        prefs.setDataFlowAdjustNumber("10086");
        prefs.setDataFlowAdjustContent("CXGPRS");
        prefs.setAutoAdjustFlowFreq(1);
        // Scheduling must come after the preferences are set, because the alarm is built from
        // them.
        FlowHelper.scheduleAutoAdjust(app);
    }

    private TextSmsParams fireAlarm() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        // peek leaves the alarm scheduled, so a test can fire it more than once.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void alarmSendsTheStoredQueryWhileTheMeterRuns() throws Exception {
        prefs.putBoolean("pref_enable_flow_service", false);
        // While the meter's service preference is off, the alarm sends nothing.
        assertNull(fireAlarm());

        prefs.putBoolean("pref_enable_flow_service", true);
        TextSmsParams sms = fireAlarm();
        assertEquals("10086 CXGPRS", sms.getDestinationAddress() + " " + sms.getText());
        // The query travels inside the SMS sent-intent, marked as an alarm adjustment, so the sent
        // result can be matched to its query.
        QueryCmd cmd = shadowOf(sms.getSentIntent()).getSavedIntent().getParcelableExtra("key_sms_query");
        assertTrue(cmd.isAlarmAdjust());
    }

    @Test
    public void offlineAlarmWaitsForTheNetwork() throws Exception {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(fireAlarm());
        // With no network the query is not sent; instead a flag is kept so that the query is sent
        // once the network returns.
        assertTrue(prefs.isNextAdjustFlowNotNetwork());

        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        // The connectivity broadcast carries the restored mobile network and is what wakes the
        // deferred send.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", mobile));
        TextSmsParams sms = null;
        // The send is not finished by a single idle of the main looper, so the loop sleeps between
        // idles and gives up after 100 tries of 50 ms, about five seconds.
        for (int i = 0; i < 100 && sms == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        }
        assertEquals("10086 CXGPRS", sms.getDestinationAddress() + " " + sms.getText());
        // Sending the deferred query clears the flag.
        assertFalse(prefs.isNextAdjustFlowNotNetwork());
    }
}
