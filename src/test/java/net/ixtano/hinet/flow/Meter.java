package net.ixtano.hinet.flow;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.apn.DataSwitcher;
import net.ixtano.hinet.common.NotificationHelper;
import net.ixtano.hinet.receiver.BootHelper;

/**
 * The phone's traffic counters as the tests set them: interface files under target/net that
 * InterfaceStats reads in place of /sys/class/net, and per-uid bytes through {@link Uids}. Also
 * forgets the process-wide state the metering classes keep, as a new process would.
 */
public final class Meter {

    static final File NET = new File("target/net").getAbsoluteFile();

    private Meter() {
    }

    /** A fresh process: no counters, singletons, caches, flags or boot guard. */
    public static void reset() throws IOException {
        deleteTree(NET);
        for (String field : new String[] {"wifiInterface", "mobileInterface"}) {
            ReflectionHelpers.setStaticField(InterfaceStats.class, field, null);
        }
        ReflectionHelpers.setStaticField(FlowMonitor.class, "flowStore", null);
        ReflectionHelpers.setStaticField(FlowMonitor.class, "lastConnection", -1);
        Class<?> store = net.ixtano.hinet.flow.core.FlowStatManager.class;
        ReflectionHelpers.setStaticField(store, "instance", null);
        ReflectionHelpers.setStaticField(store, "cachedAppStates", null);
        ReflectionHelpers.<java.util.Set<?>>getStaticField(store, "cachedFlows").clear();
        net.ixtano.hinet.flow.core.FlowStatManager.definedUids.clear();
        ReflectionHelpers.setStaticField(net.ixtano.hinet.common.FlowStatManager.class, "instance", null);
        net.ixtano.hinet.common.FlowStatManager.setInterval(60000L);
        for (String field : new String[] {"instance", "title", "text", "number"}) {
            ReflectionHelpers.setStaticField(NotificationHelper.class, field, null);
        }
        HiNetApplication.setFlagOne(false);
        HiNetApplication.setFlagTwo(false);
        HiNetApplication.setFlagThree(false);
        HiNetApplication.setFlagFour(false);
        BootHelper.booted = false;
        ReflectionHelpers.setStaticField(DataSwitcher.class, "useNativeApi", true);
        Uids.BYTES.clear();
    }

    /** Installs an app that may use the network, under its own uid. */
    public static void installApp(Context context, String name, int uid) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = name;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = name;
        pkg.applicationInfo.uid = uid;
        pkg.requestedPermissions = new String[] {Manifest.permission.INTERNET};
        pkg.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        Shadows.shadowOf(context.getPackageManager()).installPackage(pkg);
    }

    /** Cumulative Wi-Fi bytes, on an interface that is up. */
    public static void wifi(long rx, long tx) throws IOException {
        counters("wifiInterface", "wlan0", rx, tx);
    }

    /** Cumulative mobile bytes, on an interface that is up. */
    public static void mobile(long rx, long tx) throws IOException {
        counters("mobileInterface", "rmnet0", rx, tx);
    }

    private static void counters(String field, String name, long rx, long tx) throws IOException {
        File dir = new File(NET, name + "/statistics");
        dir.mkdirs();
        write(new File(NET, name + "/carrier"), "1");
        write(new File(dir, "rx_bytes"), String.valueOf(rx));
        write(new File(dir, "tx_bytes"), String.valueOf(tx));
        // InterfaceStats reads "/sys/class/net/" + name: climb back to the root, then down here.
        ReflectionHelpers.setStaticField(InterfaceStats.class, field, "../../.." + NET.getPath() + "/" + name);
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Per-uid byte counters; a uid without any reads as unsupported, as on the phone. */
    @Implements(TrafficStats.class)
    public static class Uids extends ShadowTrafficStats {
        public static final Map<Integer, long[]> BYTES = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            long[] bytes = BYTES.get(uid);
            return bytes == null ? TrafficStats.UNSUPPORTED : bytes[0];
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            long[] bytes = BYTES.get(uid);
            return bytes == null ? TrafficStats.UNSUPPORTED : bytes[1];
        }
    }
}
