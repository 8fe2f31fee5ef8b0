/*
 * Checks that package-removed and package-added broadcasts keep the flow store's per-app records
 * in step with what is installed. Broadcasts go in through Meter.deliver, the receiver's work runs
 * on its static handler, and each read of the records calls the store's queryAppStates
 * reflectively, only after that handler's looper has been drained.
 */
package net.ixtano.hinet.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.TreeSet;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.flow.Meter;
import net.ixtano.hinet.flow.core.AppFlowState;
import net.ixtano.hinet.flow.core.FlowStatManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Meter.Uids.class)
public class PackageChangeReceiverTest {

    private HiNetApplication app;

    private void broadcast(String action, String pkg) throws Exception {
        Meter.deliver(app, new Intent(action, Uri.parse("package:" + pkg)));
        // The handler is fetched reflectively by its field name, and its looper must be idled
        // before the store is read, or the records would not show the change yet.
        Handler handler = ReflectionHelpers.getStaticField(PackageChangeReceiver.class, "handler");
        shadowOf(handler.getLooper()).idle();
    }

    /** The apps the store keeps records for, read back from its table. */
    private String recorded() {
        List states = ReflectionHelpers.callInstanceMethod(FlowStatManager.getInstance(app), "queryAppStates");
        // A TreeSet sorts and dedupes the names, so the string compared does not depend on the
        // table's row order.
        TreeSet<String> names = new TreeSet<>();
        for (Object state : states) {
            names.add(((AppFlowState) state).pkgName);
        }
        return names.toString();
    }

    @Test
    public void installsAreRecordedAndRemovalsForgotten() throws Exception {
        app = Meter.start();
        Meter.installApp(app, "com.example.a", 10051);
        Meter.installApp(app, "com.example.b", 10052);
        FlowStatManager.getInstance(app).updateAppFlows(1);
        shadowOf(app.getPackageManager()).removePackage("com.example.a");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.a");
        assertEquals("[com.example.b]", recorded());

        Meter.installApp(app, "com.example.c", 10053);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.c");
        assertEquals("[com.example.b, com.example.c]", recorded());
    }
}
