package net.ixtano.hinet.flow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class InterfaceStatsTest {

    @Test
    public void mobileFallsBackToTrafficStatsWithoutAnInterfaceUp() throws Exception {
        Meter.start();
        ShadowTrafficStats.setMobileRxBytes(7000);
        ShadowTrafficStats.setMobileTxBytes(-1);
        assertEquals(7000, InterfaceStats.getRxBytes("2g3g"));
        assertEquals("unsupported reads as nothing", 0, InterfaceStats.getTxBytes("2g3g"));
    }
}
