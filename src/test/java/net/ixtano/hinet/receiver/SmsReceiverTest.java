/*
 * Feeds SMS replies into the app as ordered SMS_RECEIVED broadcasts built from raw PDUs, after a
 * traffic query has gone out through FlowSmsQueryTraffic, and checks what follows: the reply opens
 * the manual-adjust dialog, only the first reply from the query's number counts, and the send
 * result is toasted only for the user's own query. Setup clears the last sent SMS, so sent() sees
 * only the query the test itself sends.
 */
package net.ixtano.hinet.receiver;

import static net.ixtano.testing.Host.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.flow.FlowSmsQueryTraffic;
import net.ixtano.hinet.flow.FlowSmsQueryTraffic.QueryCmd;
import net.ixtano.hinet.widget.DialogActivity;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    private VendorServer server;
    private Application app;
    private QueryCmd query;

    @Before
    public void setUp() throws Exception {
        server = Host.setUp();
        app = RuntimeEnvironment.getApplication();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        query = new QueryCmd("10086", "CXLL", "北京", "全球通", "北京", "cmcc", "10086");
    }

    /** A GSM SMS-DELIVER PDU from a national number with a UCS-2 body. */
    private static byte[] pdu(String from, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0, 4, (byte) from.length(), (byte) 0x81});
        // An odd-length number is padded with F so the digits pair up, and each pair is written
        // low digit first: "10086" becomes "10086F" and then bytes 0x01, 0x80 and 0xF6.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(new byte[] {0, 8, 0x42, 0x10, 0x10, 0, 0, 0, 0});
        byte[] body = text.getBytes("UTF-16BE");
        // The body's byte count goes into a single byte, so each part must stay within 127 UTF-16
        // characters.
        out.write(body.length);
        out.write(body);
        return out.toByteArray();
    }

    private Intent receive(String from, String... parts) throws Exception {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = pdu(from, parts[i]);
        }
        // Each part becomes its own PDU in the pdus extra, and the parts of one call are read as
        // one message. The main looper is then idled through two seconds of clock time, so delayed
        // handling runs before the started activity is read.
        app.sendOrderedBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus), null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(app).getNextStartedActivity();
    }

    private PendingIntent sent() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
    }


    @Test
    public void operatorsReplyEndsInTheManualWheelWhichAdjustsTheMonth() throws Exception {
        FlowPreferences prefs = new FlowPreferences(app);
        // 100 << 20 is a 100 MB monthly package, in bytes.
        prefs.setDataFlowPackage(100L << 20);
        new FlowSmsQueryTraffic(app).sendQuery(query, 0);
        Intent wheel = receive("10086", "您本月已用流量30.5MB，", "剩余69.5MB");
        // The analysis URL does not decrypt under this build's package name: the server is never
        // asked, and every reply is left to the user's wheel.
        assertTrue(server.requests.isEmpty());
        assertEquals(DialogActivity.class.getName(), wheel.getComponent().getClassName());
        assertEquals("pref_data_flow_adjust", wheel.getStringExtra("prefKey"));
        assertTrue(wheel.getStringExtra("primaryMessage").contains("您本月已用流量30.5MB，剩余69.5MB"));

        Robolectric.buildActivity(DialogActivity.class, wheel).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.entry_value)).setText("69.5");
        dialog.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        // Entering 69.5 MB remaining against the 100 MB package stores 100 - 69.5 = 30.5 MB used,
        // in bytes.
        assertEquals((long) (30.5 * (1 << 20)), prefs.getMonthlyDataFlowAdjust());
    }

    @Test
    public void onlyTheFirstReplyFromTheQueryNumberIsTaken() throws Exception {
        // Before any query is sent, even a reply from the query number is ignored.
        assertNull(receive("10086", "剩余69.5MB"));
        new FlowSmsQueryTraffic(app).sendQuery(query, 0);
        // A reply from another number does not use up the one reply the query expects.
        assertNull(receive("10010", "剩余69.5MB"));
        assertEquals(DialogActivity.class.getName(), receive("10086", "剩余69.5MB").getComponent().getClassName());
        assertNull(receive("10086", "剩余69.5MB"));
    }

    @Test
    public void sentStatusIsToldOnlyForTheUsersOwnQuery() throws Exception {
        new FlowSmsQueryTraffic(app).sendQuery(query, 0);
        sent().send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.alert_check_flow_send_failed), toast());

        ShadowToast.reset();
        // A query marked as an alarm adjustment is not the user's own, so its send result shows no
        // toast.
        query.setAlarmAdjust(true);
        new FlowSmsQueryTraffic(app).sendQuery(query, 0);
        sent().send();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
    }
}
