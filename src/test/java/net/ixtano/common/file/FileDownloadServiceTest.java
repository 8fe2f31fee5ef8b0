package net.ixtano.common.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.RemoteViews;

import net.ixtano.common.R;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadServiceTest {
    static final String APK_URL = "http://www.app-vendor.example/wap/download/HiTask.apk";
    static final File APK = new File(VendorServer.FILES, "www.app-vendor.example/wap/download/HiTask.apk");

    private Application app;
    private VendorServer server;
    private FileDownloadService service;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = Host.setUp();
        app = RuntimeEnvironment.getApplication();
        service = hostBindsDownloadService();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What the host does for bindService: creates the service and hands its binder to the caller. */
    public static FileDownloadService hostBindsDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService service = Robolectric.buildService(FileDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.class), service.onBind(null));
        return service;
    }

    /** Runs the main looper until the condition holds (the download runs on its own thread). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts, waiting for it. */
    public static Intent nextStarted() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private List<String> ranges() {
        List<String> ranges = new ArrayList<>();
        List<VendorServer.Request> requests;
        synchronized (server) {
            requests = new ArrayList<>(server.requests);
        }
        for (VendorServer.Request request : requests) {
            if (request.path.endsWith(".apk")) {
                ranges.add(request.headers.get("range"));
            }
        }
        return ranges;
    }

    private void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private FileDownloadTask failWithoutNetwork(int id) throws Exception {
        network(false);
        new DownloadStarter(app, APK_URL, id, "HiTask", "HiTask.apk", new ApkFileHandler()).start();
        waitFor(() -> service.downloads.get(id) != null
                && ((FileDownloadTask) service.downloads.get(id)).state == DownloadState.HASERROR);
        network(true);
        return (FileDownloadTask) service.downloads.get(id);
    }

    @Test
    public void apkDownloadLandsOnSdCardAndOpensInstaller() throws Exception {
        new DownloadStarter(app, APK_URL, 7, "HiTask", "HiTask.apk", new ApkFileHandler()).start();

        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ExampleApp/download"), apk.getParentFile());
        assertTrue(apk.getName(), apk.getName().matches("HiTask\\d+\\.apk"));
        assertArrayEquals(Files.readAllBytes(APK.toPath()), Files.readAllBytes(apk.toPath()));
        assertEquals("bytes=0-", ranges().get(0));
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // the progress notification is taken down once the handler has the file
        assertNull(shadowOf(notifications).getNotification(7));
    }

    @Test
    public void skinZipIsUnzippedAndAnnounced() throws Exception {
        File skins = new File(Environment.getExternalStorageDirectory(), "IxtaNo_Net/HiNet/skin");
        new DownloadStarter(app, "http://file.app-vendor.example/file/skin/skin_sample.zip", 88, "皮肤",
                "skin_sample", new GzipFileHandler(skins.getPath())).start();

        Intent[] finished = new Intent[1];
        waitFor(() -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("key_file_download_finish".equals(sent.getAction())) {
                    finished[0] = sent;
                }
            }
            return finished[0] != null;
        });
        assertTrue(finished[0].getBooleanExtra("key_file_download_success", false));
        assertEquals(skins.getPath(), finished[0].getStringExtra("key_file_download_skinpath"));
        assertEquals("<skin name=\"sample\"/>\n",
                new String(Files.readAllBytes(new File(skins, "skin_sample/skin.xml").toPath()), "UTF-8"));
        assertEquals(app.getString(R.string.extract_complete_ticker),
                shadowOf(notifications).getNotification(88).tickerText);
    }

    @Test
    public void zipEntryOutsideTheFolderFailsTheUnzip() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "skin");
        File zip = new File(Environment.getExternalStorageDirectory(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(1);
        }
        Notification notification = new Notification();
        notification.contentView = new RemoteViews(app.getPackageName(), R.layout.download_notification);

        new GzipFileHandler(dir.getPath()).handle(app, zip.getPath(), notifications, notification, 3, null);

        assertFalse(new File(Environment.getExternalStorageDirectory(), "evil.txt").exists());
        Intent finished = shadowOf(app).getBroadcastIntents().get(0);
        assertFalse(finished.getBooleanExtra("key_file_download_success", true));
        assertEquals(android.R.drawable.stat_notify_error, shadowOf(notifications).getNotification(3).icon);
    }

    @Test
    public void tapOnTheErrorNotificationRetries() throws Exception {
        failWithoutNetwork(9);
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        Notification error = shadowOf(notifications).getNotification(9);
        assertEquals(android.R.drawable.stat_notify_error, error.icon);
        assertTrue(ranges().isEmpty());

        error.contentIntent.send();

        assertTrue(nextStarted().getData().getPath().endsWith(".apk"));
        assertEquals(1, ranges().size());
    }

    @Test
    public void networkReturnResumesFromTheBreakPoint() throws Exception {
        byte[] bytes = Files.readAllBytes(APK.toPath());
        // what a dropped connection leaves: the first 5 bytes on the card, the task in error
        FileDownloadTask task = failWithoutNetwork(11);
        task.info.fileName = "HiTask1.apk";
        task.info.totalSize = bytes.length;
        task.info.breakPos = 5;
        File partial = new File(task.info.folderPath, task.info.fileName);
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(bytes, 0, 5);
        }

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertEquals(partial.getPath(), nextStarted().getData().getPath());
        assertEquals("bytes=5-", ranges().get(0));
        assertArrayEquals(bytes, Files.readAllBytes(partial.toPath()));

        // the partial file is gone: the resume starts over from the first byte
        synchronized (server) {
            server.requests.clear();
        }
        task = failWithoutNetwork(12);
        task.info.fileName = "HiTask2.apk";
        task.info.totalSize = bytes.length;
        task.info.breakPos = 5;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        File whole = new File(nextStarted().getData().getPath());
        assertEquals("[bytes=5-, bytes=0-]", ranges().toString());
        assertArrayEquals(bytes, Files.readAllBytes(whole.toPath()));
    }
}
