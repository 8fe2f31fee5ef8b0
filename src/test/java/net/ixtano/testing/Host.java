package net.ixtano.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import net.ixtano.common.file.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
     * provider is registered, the mobile data switch reads back through the default data
     * subscription as on a phone, the SD card is mounted, the download service binds and the
     * vendor's servers answer.
     */
    public static VendorServer setUp() throws IOException {
        Su.reset();
        Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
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
        FileDownloadService service = controller.get();
        // Handed over before create() idles the main looper, which runs binds already asked for.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.class), service.onBind(null));
        controller.create();
        return service;
    }
}
