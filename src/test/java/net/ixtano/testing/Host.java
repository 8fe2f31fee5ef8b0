package net.ixtano.testing;

import android.os.Environment;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;

import stubs.TelephonyProvider;
import stubs.VendorServer;

/** The parts of a phone and of the vendor's side that Robolectric lacks, as the app finds them. */
public final class Host {

    private Host() {
    }

    /**
     * Call from a test's {@code @Before}: su answers as root (its log cleared), the telephony APN
     * provider is registered, the SD card is mounted, mobile data has its subscription and the vendor's servers answer.
     */
    public static VendorServer setUp() throws IOException {
        Su.reset();
        Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The data subscription, which Robolectric lacks: mobile data state is read through it.
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        Shadows.shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        return VendorServer.start();
    }
}
