/*
 * Test double for the phone's traffic counters, shared by the flow, core and receiver tests. start
 * resets the host and clears the per-uid table. wifi and mobile write carrier and byte files for
 * one interface under target/net, then point the matching static field of InterfaceStats at them
 * by reflection. Uids takes effect only in tests that name it in @Config. All values are
 * cumulative totals, so tests set rising numbers and the code under test books the differences.
 */
package net.ixtano.hinet.flow;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.TrafficStats;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.ixtano.hinet.HiNetApplication;

/**
 * The phone's traffic counters as the tests set them: interface files under target/net that
 * InterfaceStats reads in place of /sys/class/net, per-uid bytes through {@link Uids}, apps.
 */
public final class Meter {

    private Meter() {
    }

    /**
     * Host.setUp (a fresh process), with no per-uid bytes yet.
     */
    public static HiNetApplication start() throws Exception {
        net.ixtano.testing.Host.setUp();
        // BYTES is static, so without this it would carry counters from one test into the next.
        Uids.BYTES.clear();
        return (HiNetApplication) RuntimeEnvironment.getApplication();
    }

    /** An installed app that may use the network, under its own uid. */
    public static void installApp(Context context, String name, int uid) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = name;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = name;
        pkg.applicationInfo.uid = uid;
        // The two arrays are parallel, one flag per requested permission, and the flag marks
        // INTERNET as granted.
        pkg.requestedPermissions = new String[] {Manifest.permission.INTERNET};
        pkg.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        Shadows.shadowOf(context.getPackageManager()).installPackage(pkg);
    }

    /**
     * Delivers a broadcast that carries data (package:, file:) to the manifest receivers whose
     * filters take it, as the phone does: Robolectric registers manifest filters without their
     * data schemes, so its sendBroadcast misses them.
     */
    public static void deliver(Context context, Intent intent) throws Exception {
        // Each matching receiver is created anew by class name and called directly on this thread,
        // so it has run before deliver returns; newInstance needs an accessible no-argument
        // constructor.
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(context, intent);
        }
    }

    /** Cumulative Wi-Fi bytes, on an interface that is up. */
    public static void wifi(long rx, long tx) throws Exception {
        counters("wifiInterface", "wlan0", rx, tx);
    }

    /** Cumulative mobile bytes, on an interface that is up. */
    public static void mobile(long rx, long tx) throws Exception {
        counters("mobileInterface", "rmnet0", rx, tx);
    }

    private static void counters(String field, String name, long rx, long tx) throws Exception {
        // Made absolute so the "../../.." prefix set below resolves from the root, whatever the
        // working directory.
        File dir = new File("target/net/" + name).getAbsoluteFile();
        new File(dir, "statistics").mkdirs();
        // carrier 1 marks the link as up, and rx and tx are written as decimal text.
        String[][] files = {{"carrier", "1"}, {"statistics/rx_bytes", "" + rx}, {"statistics/tx_bytes", "" + tx}};
        for (String[] file : files) {
            Files.write(new File(dir, file[0]).toPath(), file[1].getBytes(StandardCharsets.UTF_8));
        }
        // InterfaceStats reads "/sys/class/net/" + name: climb back to the root, then down here.
        ReflectionHelpers.setStaticField(InterfaceStats.class, field, "../../.." + dir);
    }

    /** Per-uid byte counters; a uid without any reads as unsupported, as on the phone. */
    @Implements(TrafficStats.class)
    public static class Uids extends ShadowTrafficStats {
        /**
         * Keyed by uid, each value is {rx, tx}; tests move the counters by putting a new array.
         */
        public static final Map<Integer, long[]> BYTES = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // After BYTES.put(10050, new long[] {200, 20}), uid 10050 reads 200 here and 20 from
            // getUidTxBytes.
            return BYTES.containsKey(uid) ? BYTES.get(uid)[0] : TrafficStats.UNSUPPORTED;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return BYTES.containsKey(uid) ? BYTES.get(uid)[1] : TrafficStats.UNSUPPORTED;
        }
    }
}
