/*
 * Makes Robolectric tests find a phone and the vendor's servers as the app expects, then drives
 * the app's threads until results appear. setUp builds each test's host in a fixed order. It
 * starts with newProcess, which wipes the static state the previous test left, so it must run
 * before anything touches the app. The waiting helpers all work through loopers: idleAll drains
 * every live one, waitFor polls a condition between main-looper idles, and nextStarted and toast
 * read what the app produced.
 */
package net.ixtano.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import net.ixtano.common.backup.BackupFactory;
import net.ixtano.common.file.FileDownloadService;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.apn.ApnHelper;
import net.ixtano.hinet.apn.DataSwitcher;
import net.ixtano.hinet.apn.RootAccessHandler;
import net.ixtano.hinet.common.NotificationHelper;
import net.ixtano.hinet.firewall.FirewallRules;
import net.ixtano.hinet.flow.FlowChartHelper;
import net.ixtano.hinet.flow.FlowMonitor;
import net.ixtano.hinet.flow.InterfaceStats;
import net.ixtano.hinet.flow.core.FlowStatManager;
import net.ixtano.hinet.receiver.BootHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.Callable;

import stubs.TelephonyProvider;
import stubs.VendorServer;

/** The parts of a phone and of the vendor's side that Robolectric lacks, as the app finds them. */
public final class Host {

    private Host() {
    }

    /**
     * Call from a test's {@code @Before}: a fresh process (see {@link #newProcess()}), su answers as
     * root (its log cleared), the telephony APN
     * provider is registered, the mobile data switch reads back through the default data
     * subscription as on a phone, the SD card is mounted, the download service binds and the
     * vendor's servers answer.
     */
    public static VendorServer setUp() throws IOException {
        // Runs before every other step so none of them meets singletons, caches or flags left by
        // the previous test.
        newProcess();
        Su.reset();
        Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // The default data subscription id is mapped to this same manager. When the app asks for
        // the manager of that subscription, it gets this one and reads whatever mobile-data state
        // the test set on it.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bindDownloadService();
        return VendorServer.start();
    }

    /**
     * Does the host's part of bindService for the app's download service (Robolectric hands callers
     * a null binder): creates the service and hands its binder to whoever binds it.
     */
    public static FileDownloadService bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<FileDownloadService> controller = Robolectric.buildService(FileDownloadService.class);
        // get() gives the instance before onCreate has run, so the binder handed over below comes
        // from onBind on a service that is not yet created.
        FileDownloadService service = controller.get();
        // Handed over before create() idles the main looper, which runs binds already asked for.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.class), service.onBind(null));
        controller.create();
        return service;
    }

    /**
     * A fresh process. Robolectric keeps the app's static state from one test to the next; a phone
     * starts each process without it: the singletons (and the databases and contexts they hold),
     * caches, prompt flags, boot guard and observers are forgotten.
     */
    public static void newProcess() {
        // Fields are reached by name through reflection, so renaming one in the app breaks this at
        // runtime. A live store has its database helper closed before the reference is dropped, so
        // its connection is not left open when the next test builds a new one.
        Object store = getStaticField(FlowStatManager.class, "instance");
        if (store != null) {
            ((SQLiteOpenHelper) ReflectionHelpers.getField(store, "dbHelper")).close();
        }
        setStaticField(FlowStatManager.class, "instance", null);
        setStaticField(FlowStatManager.class, "cachedAppStates", null);
        ((Set<?>) getStaticField(FlowStatManager.class, "cachedFlows")).clear();
        // A different class with the same simple name, hence the full name.
        setStaticField(net.ixtano.hinet.common.FlowStatManager.class, "instance", null);
        // 60 * 1000L = 60000 ms, so an interval changed by one test does not carry into the next.
        net.ixtano.hinet.common.FlowStatManager.setInterval(60 * 1000L);
        setStaticField(InterfaceStats.class, "wifiInterface", null);
        setStaticField(InterfaceStats.class, "mobileInterface", null);
        setStaticField(FlowMonitor.class, "flowStore", null);
        setStaticField(FlowMonitor.class, "lastConnection", -1);
        for (String field : new String[] {"instance", "title", "text", "number"}) {
            setStaticField(NotificationHelper.class, field, null);
        }
        setStaticField(FlowChartHelper.class, "instance", null);
        setStaticField(BackupFactory.class, "instance", null);
        // All four prompt flags are cleared so each test starts as if no prompt had been shown.
        HiNetApplication.setDataOverloadPromptShown(false);
        HiNetApplication.setDataDailyPromptShown(false);
        HiNetApplication.setWifiOverloadPromptShown(false);
        HiNetApplication.setWifiDailyPromptShown(false);
        BootHelper.booted = false;
        // Put back to true, and securityDenied to false below, so a test that flipped either does
        // not change the path the next test takes.
        setStaticField(DataSwitcher.class, "useNativeApi", true);
        setStaticField(RootAccessHandler.class, "securityDenied", false);
        setStaticField(ApnHelper.class, "preferredApnObserver", null);
        setStaticField(ApnHelper.class, "mobileDataObserver", null);
        FirewallRules.stop();
        // A test that checks the last sent SMS then sees only a message sent during that test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /**
     * Runs, a few rounds over, what is due on the main thread and on every live handler thread
     * (threads an earlier test left behind, quitting or gone, are passed over).
     */
    public static void idleAll() {
        // Runs several rounds because idling one looper can post work to a looper already passed
        // in that round. For example, main posts to a handler thread, which posts its result back
        // to main: round one runs both posts, and round two runs the result. Longer chains may
        // stay pending.
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Loopers of dead threads are skipped; the main looper is idled regardless.
                if (looper.getThread().isAlive() || looper == Looper.getMainLooper()) {
                    try {
                        shadowOf(looper).idle();
                    } catch (IllegalStateException quitting) {
                        // a looper that quit between the check and the idle
                    }
                }
            }
        }
    }

    /** The text of the latest toast (the app's toasts carry their text in a custom view). */
    public static String toast() {
        // The view is cast to TextView, so a toast with any other view throws ClassCastException.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Runs the main looper until the condition holds (the app's background work runs on its own threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is asked first, so one that is already true costs no waiting. Otherwise
        // the loop idles the main looper, checks the 20000 ms deadline and sleeps 20 ms before
        // asking again, which gives at most about a thousand rounds.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
        // One more idle runs main-thread work posted by whatever made the condition true, such as
        // UI updates after a background result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts, waiting for it. */
    public static Intent nextStarted() throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals; it
        // stores the intent it found.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity and never one already returned.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
