/*
 * Test support that installs apps holding the Internet permission, optionally as running
 * processes, and feeds them received-byte counters that FlowStatManager reads through
 * TrafficStats. install takes a fresh baseline of every app's counters after adding each app, so
 * the traffic recorded later counts only bytes added after that point. reset clears the counters
 * and the process list between tests.
 */
package net.ixtano.hinet.firewall;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixtano.hinet.flow.core.FlowStatManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Apps with the Internet permission in Robolectric's package manager, their traffic recorded
 * through FlowStatManager, and the running processes; {@link #reset()} clears the app's
 * process-wide singletons, which outlive a test here as they outlive an activity on a phone.
 */
public final class Apps {

    /** Per-uid byte counters, read by FlowStatManager through TrafficStats. */
    @Implements(TrafficStats.class)
    public static class UidTraffic {
        /**
         * Cumulative received bytes per uid; a uid that is missing reads as 0.
         */
        static final Map<Integer, Long> RX = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return RX.getOrDefault(uid, 0L);
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            // Sent bytes always read as 0, so all the traffic recorded here is received traffic.
            return 0L;
        }
    }

    /**
     * Each running app is added here, and the whole list is handed again to the ActivityManager
     * shadow, so every running app stays listed.
     */
    private static List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

    private Apps() {
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void reset() {
        UidTraffic.RX.clear();
        // A new list, rather than clearing the old one, leaves the list already handed to the
        // shadow unchanged.
        processes = new ArrayList<>();
    }

    /** Installs the app with this uid, then takes the baseline of every app's counters. */
    public static void install(String pkg, String label, int uid, boolean running) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = new String[] {Manifest.permission.INTERNET};
        // The permission is marked as granted, not only requested.
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(context().getPackageManager()).installPackage(info);
        if (running) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, uid, new String[] {pkg});
            processes.add(process);
            shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        }
        // connState 0 takes the baseline without counting anything for Wi-Fi or mobile.
        FlowStatManager.getInstance(context()).updateAppFlows(0);
    }

    /** The app with this uid sends bytes over Wi-Fi (connState 1) or the mobile network (2). */
    public static void traffic(int uid, long bytes, int connState) {
        // The bytes add to the uid's running total; two calls of 100 leave 200.
        UidTraffic.RX.merge(uid, bytes, Long::sum);
        // The update counts the growth since the last update under the given connection state.
        FlowStatManager.getInstance(context()).updateAppFlows(connState);
    }
}
