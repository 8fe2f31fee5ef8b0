/*
 * Tests the watchers that hold a locked APN or mobile-data choice. Each test locks a choice
 * through a preference, then changes the APN table, preference or data setting as another app
 * would. It then checks that the app puts the locked state back, or asks the user to set the APN
 * lock again, and shows a toast. setUp builds a SIM with two matching APNs with cmnet preferred,
 * and only then runs the boot handling.
 */
package net.ixtano.hinet.apn;

import static net.ixtano.hinet.apn.ApnFixture.addApn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.time.Duration;

import net.ixtano.hinet.R;
import net.ixtano.hinet.receiver.BootHelper;
import net.ixtano.hinet.widget.DialogActivity;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApnObserverTest {
    private Application ctx;
    /**
     * Row ids of the two APNs inserted in setUp.
     */
    private int net;
    private int wap;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        ctx = RuntimeEnvironment.getApplication();
        ApnFixture.phone(ctx, "46000");
        net = addApn(ctx, "46000", "cmnet", "default", "");
        wap = addApn(ctx, "46000", "cmwap", "default", "10.0.0.172");
        // The preferred APN and table are set before boot handling runs, so it starts from cmnet
        // being current.
        new ApnProvider(ctx).setPreferredApn(net);
        BootHelper.resetAndHandleBoot(ctx);
    }

    private void lock(String key) {
        // commit() writes at once, so the lock is in place before the next switch.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(key, true).commit();
    }

    /** Another app (the system settings) picks the preferred APN. */
    private void otherAppPrefers(int id) {
        ContentValues values = new ContentValues();
        values.put("apn_id", id);
        ctx.getContentResolver().update(ApnProvider.PREFERRED_APN_URI, values, null, null);
        // Idling 200 ms of main-looper time lets delayed callbacks for the change run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void lockedApnIsPutBackAfterAnotherAppChangesIt() {
        new ApnSwitcher(ctx).switchApn();
        otherAppPrefers(net);
        // Without a lock, a change by another app is left as it is.
        assertEquals("unlocked: the change stays", net, ApnFixture.current(ctx));

        lock("pref_data_rotator_locked");
        new ApnSwitcher(ctx).switchApn();
        // With the lock set, switching from cmnet moves to cmwap, which becomes the APN held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(wap, ApnFixture.current(ctx));
        otherAppPrefers(net);
        assertEquals(wap, ApnFixture.current(ctx));
        assertTrue(ApnFixture.toasts().contains(ctx.getString(R.string.data_rotate_reactive)));
    }

    @Test
    public void lockedApnDeletedAsksToSetApnsAgain() {
        lock("pref_data_rotator_locked");
        new ApnSwitcher(ctx).switchApn();
        // The locked cmwap row is deleted before the other app's change, so there is nothing to
        // put back and a prompt is started instead.
        ctx.getContentResolver().delete(ApnProvider.CARRIERS_URI, "_id=" + wap, null);
        otherAppPrefers(net);
        Intent prompt = shadowOf(ctx).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("pref_tips_apn_lock_reset", prompt.getStringExtra("prefKey"));
    }

    @Test
    public void lockedDataSwitchIsTurnedBackOn() {
        TelephonyManager tm = ctx.getSystemService(TelephonyManager.class);
        lock("pref_data_switcher_locked");
        new DataSwitcher(ctx).setDataEnabled(true);
        // another app turns mobile data off; the phone keeps that in Settings.Global and says so
        tm.setDataEnabled(false);
        // Both the setting and the change notification are needed; the notification is what tells
        // content observers of that setting.
        Settings.Global.putInt(ctx.getContentResolver(), "mobile_data", 0);
        ctx.getContentResolver().notifyChange(Settings.Global.getUriFor("mobile_data"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The lock turns data back on, and a toast reports it.
        assertTrue(tm.isDataEnabled());
        assertTrue(ApnFixture.toasts().contains(ctx.getString(R.string.mobile_data_reactive)));
    }
}
