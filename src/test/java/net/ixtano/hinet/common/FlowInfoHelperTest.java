/*
 * Checks what the traffic meter shares when mobile use changes, and that toggling the float window
 * never runs code from a package signed with a different key.
 */
package net.ixtano.hinet.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.flow.Meter;
import net.ixtano.hinet.flow.core.FlowStatManager;
import net.ixtano.hitask.floatwin.dao.FloatWindowBusiness;

@RunWith(RobolectricTestRunner.class)
public class FlowInfoHelperTest {

    @Test
    public void refreshOnMobileTrafficSharesPackageAndUse() throws Exception {
        HiNetApplication app = Meter.start();
        new FlowPreferences(app).setDataFlowPackage(50000);
        FlowStatManager store = FlowStatManager.getInstance(app);
        store.updateSession("2g3g", 100, 100, true);
        // The first update of each type is the baseline: (3100 - 100) + (1100 - 100) gives 4000
        // bytes of mobile use.
        store.updateSession("2g3g", 3100, 1100, true);
        store.updateSession("wifi", 0, 0, true);
        // Wi-Fi bytes, 9000 here, are not added to the shared figure.
        store.updateSession("wifi", 9000, 0, true);
        // The shared line ends with the package, 50000, and the mobile use, 4000.
        assertEquals("1,50000,4000", app.getSharedPreferences("api_pref_read", 0)
                .getString("key_api_default_flow_info", null));
    }

    @Test
    public void floatWindowSwitchRunsNoCodeOfAPackageSignedByAnotherKey() throws Exception {
        HiNetApplication app = Meter.start();
        // The app's own signature is set so that it can be compared with the other package's
        // signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b")};
        PackageInfo other = new PackageInfo();
        other.packageName = "net.ixtano.hitask";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // A different signature from the app's own.
        other.signatures = new Signature[] {new Signature("0c0d")};
        shadowOf(app.getPackageManager()).installPackage(other);
        FloatWindowBusiness.TOGGLES.clear();
        FlowInfoHelper.toggleFloatWindow(app);
        // Because the signatures differ, the toggle must not reach FloatWindowBusiness, which
        // therefore records no toggle.
        assertEquals(0, FloatWindowBusiness.TOGGLES.size());
    }
}
