/*
 * Checks where InterfaceStats gets its byte counts. For 2g3g it falls back to TrafficStats' mobile
 * totals when no mobile interface is up. For Wi-Fi it reads the first listed interface whose
 * carrier file reads 1. link builds fake interface folders under target/net and returns a path
 * that reaches them from /sys/class/net.
 */
package net.ixtano.hinet.flow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InterfaceStatsTest {

    @Test
    public void mobileFallsBackToTrafficStatsWithoutAnInterfaceUp() throws Exception {
        Meter.start();
        ShadowTrafficStats.setMobileRxBytes(7000);
        // -1 is TrafficStats.UNSUPPORTED, which getTxBytes must turn into 0.
        ShadowTrafficStats.setMobileTxBytes(-1);
        assertEquals(7000, InterfaceStats.getRxBytes("2g3g"));
        assertEquals("unsupported reads as nothing", 0, InterfaceStats.getTxBytes("2g3g"));
    }

    /** An interface's files under target/net, named as InterfaceStats reads them under /sys/class/net. */
    private static String link(String name, String carrier, long rx) throws Exception {
        File dir = new File("target/net/" + name).getAbsoluteFile();
        new File(dir, "statistics").mkdirs();
        Files.write(new File(dir, "carrier").toPath(), carrier.getBytes("UTF-8"));
        Files.write(new File(dir, "statistics/rx_bytes").toPath(), ("" + rx).getBytes("UTF-8"));
        // Three levels up from /sys/class/net is the root, so the absolute path after it lands on
        // this folder.
        return "../../.." + dir;
    }

    @Test
    public void wifiIsReadFromTheInterfaceWithALinkNotAnEarlierOneWithout() throws Exception {
        Meter.start();
        // The reflected array is the static field itself, so writing its slots redirects
        // InterfaceStats; finally copies the old entries back so later tests see the real list.
        String[] known = ReflectionHelpers.getStaticField(InterfaceStats.class, "wifiInterfaces");
        String[] kept = known.clone();
        try {
            known[0] = link("wifi-down", "0", 0);
            known[1] = link("wifi-up", "1", 5000);
            // wifi-down comes first but has carrier 0, so the 5000 must come from wifi-up.
            assertEquals(5000, InterfaceStats.getRxBytes("wifi"));
        } finally {
            System.arraycopy(kept, 0, known, 0, kept.length);
        }
    }
}
