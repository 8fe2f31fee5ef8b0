/*
 * Runs the steps Main starts on a new version and checks the one-time subscribe step against the
 * stub server: it waits for a network, quietly asks the server to activate and for recommend info,
 * and never asks twice. Each run is awaited through a flag that the last step sets, and asked
 * reads back the submit field of every request the server has received so far.
 */
package net.ixtano.hinet.common;

import static net.ixtano.testing.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import net.ixtano.common.user.CloudUserApi;
import net.ixtano.common.user.RecommendInfo;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.VendorServer;

/** InitTask's one-time subscribe step, as Main starts InitialNewVersionHelper. */
@RunWith(RobolectricTestRunner.class)
public class InitTaskTest {
    private VendorServer server;
    private Application app;
    private PrefsHelper prefs;

    @Before
    public void setUp() throws Exception {
        // Host.setUp returns the stub server, which records every request it receives.
        server = Host.setUp();
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefsHelper(app);
        // The device id the activation request is built from.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000123456");
    }

    /** Runs the steps as Main does and waits for the last one. */
    private void upgrade() throws Exception {
        // The flag is reset first, so that waitFor sees this run's last step rather than an
        // earlier one.
        prefs.putBoolean("once_ever_airplane", false);
        new InitialNewVersionHelper(app).start();
        waitFor(() -> prefs.getBoolean("once_ever_airplane", false));
    }

    private String asked() {
        // The list is read while holding the server's lock, and the submit values are joined with
        // single spaces in arrival order.
        synchronized (server) {
            StringBuilder sb = new StringBuilder();
            server.requests.forEach(r -> sb.append(r.fields.get("submit")).append(' '));
            return sb.toString().trim();
        }
    }

    @Test
    public void subscribeWaitsForNetworkThenAsksActivationQuietlyOnce() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The default active network is kept so that it can be restored after the offline run.
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        upgrade();
        assertEquals("", asked());
        // Offline, nothing is sent and the subscribe step stays undone, so it runs again on the
        // next start.
        assertFalse(prefs.getBoolean("once_ever_subscribe", false));

        shadowOf(cm).setActiveNetworkInfo(mobile);
        upgrade();
        assertEquals("activate recommend_info", asked());
        // The recommending id is the last six digits of the device id set in setUp.
        assertEquals("123456", RecommendInfo.parse(prefs.getString("recommend_info", "")).recommendingId);
        assertFalse(CloudUserApi.isVip(app));
        // No toast is shown, so the step runs without the user noticing.
        assertEquals(0, ShadowToast.shownToastCount());

        server.requests.clear();
        upgrade();
        // Once done, the step sends nothing more, even on a further new-version start.
        assertEquals("", asked());
    }
}
