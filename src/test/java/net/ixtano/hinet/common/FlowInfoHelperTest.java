package net.ixtano.hinet.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.flow.Meter;
import net.ixtano.hinet.flow.core.FlowStatManager;

@RunWith(RobolectricTestRunner.class)
public class FlowInfoHelperTest {

    @Test
    public void refreshOnMobileTrafficSharesPackageAndUse() throws Exception {
        HiNetApplication app = Meter.start();
        new FlowPreferences(app).setDataFlowPackage(50000);
        FlowStatManager store = FlowStatManager.getInstance(app);
        store.updateSession("2g3g", 100, 100, true);
        store.updateSession("2g3g", 3100, 1100, true);
        store.updateSession("wifi", 0, 0, true);
        store.updateSession("wifi", 9000, 0, true);
        assertEquals("1,50000,4000", app.getSharedPreferences("api_pref_read", 0)
                .getString("key_api_default_flow_info", null));
    }
}
