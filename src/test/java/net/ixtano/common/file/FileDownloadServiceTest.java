/*
 * Exercises the download service and its file handlers against the local vendor server stub. The
 * cases are an APK download ending in an install intent, a skin zip unpacked and announced by
 * broadcast, unzip failures shown as an error notification, and retry and resume after the network
 * drops. setUp binds the service and reads the expected APK bytes from the stub's file tree, so
 * downloads can be compared byte for byte. apkRanges lists the Range header of every APK request
 * the stub saw, which tells a fresh download (bytes=0-) from a resumed one. failed leaves a task
 * in the error state and then brings the network back, the starting point for the retry and resume
 * tests.
 */
package net.ixtano.common.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.ixtano.testing.Host.nextStarted;
import static net.ixtano.testing.Host.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.RemoteViews;

import net.ixtano.common.R;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadServiceTest {
    private static final String APK_URL = "http://www.app-vendor.example/wap/download/HiTask.apk";

    private File sd;
    private Application app;
    private VendorServer server;
    private FileDownloadService service;
    private NotificationManager notifications;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        server = Host.setUp();
        sd = Environment.getExternalStorageDirectory();
        app = RuntimeEnvironment.getApplication();
        service = Host.bindDownloadService();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        apk = Files.readAllBytes(new File(VendorServer.FILES, "www.app-vendor.example/wap/download/HiTask.apk").toPath());
    }


    private List<String> apkRanges() {
        // The list is read while holding the server's monitor. An APK request sent without a Range
        // header would show up as null in the result.
        synchronized (server) {
            return server.requests.stream().filter(request -> request.path.endsWith(".apk"))
                    .map(request -> request.headers.get("range")).collect(Collectors.toList());
        }
    }

    private File installed() throws Exception {
        // The installer intent's data path is the downloaded file, and the MIME type check
        // confirms the file went to the package installer.
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        return new File(install.getData().getPath());
    }

    /** A download that failed for want of network, the network back. */
    private FileDownloadTask failed(int id) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        // With no active network the start fails before any request is sent, which is why
        // tapOnTheErrorNotificationRetries finds no APK request.
        shadowOf(cm).setActiveNetworkInfo(null);
        new DownloadStarter(app, APK_URL, id, "HiTask", "HiTask.apk", new ApkFileHandler()).start();
        // The task runs off the test thread, so it is polled. The null check is needed because the
        // entry may not exist yet when polling starts.
        waitFor(() -> service.downloads.get(id) != null
                && ((FileDownloadTask) service.downloads.get(id)).state == DownloadState.HASERROR);
        // Restoring the earlier network info lets a later retry or resume reach the stub.
        shadowOf(cm).setActiveNetworkInfo(mobile);
        return (FileDownloadTask) service.downloads.get(id);
    }

    @Test
    public void apkDownloadLandsOnSdCardAndOpensInstaller() throws Exception {
        new DownloadStarter(app, APK_URL, 7, "HiTask", "HiTask.apk", new ApkFileHandler()).start();

        File file = installed();
        // The saved name gets digits between the base name and the extension, e.g. HiTask17.apk,
        // under ExampleApp/download on external storage.
        assertTrue(file.getPath(), file.getPath().matches(sd + "/ExampleApp/download/HiTask\\d+\\.apk"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Exactly one APK request, starting from byte 0.
        assertEquals("[bytes=0-]", apkRanges().toString());
        // Only after the service has stopped itself is the absence of notification 7 checked.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // the progress notification is taken down once the handler has the file
        assertNull(shadowOf(notifications).getNotification(7));
    }

    @Test
    public void urlWithAQueryIsSavedUnderATimestampName() throws Exception {
        // A URL with a query string makes the saved name all digits, as the assertion below
        // checks.
        new DownloadStarter(app, APK_URL + "?from=push&id=5", 8, "HiTask", "HiTask.apk", new ApkFileHandler()).start();

        File file = installed();
        assertTrue(file.getName(), file.getName().matches("\\d+"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void apkNameLosesUnderscoresAndPercentsBeforeTheInstaller() throws Exception {
        File file = new File(sd, "Hi_Task%20.apk");
        Files.write(file.toPath(), apk);
        // The handler is called directly with no notification. "Hi_Task%20.apk" loses its
        // underscore and percent sign and becomes "HiTask20.apk", and the file itself is renamed
        // on disk.
        new ApkFileHandler().handle(app, file.getPath(), notifications, null, 0, null);
        assertEquals(new File(sd, "HiTask20.apk"), installed());
        assertTrue(new File(sd, "HiTask20.apk").isFile());
    }

    @Test
    public void skinZipIsUnzippedAndAnnounced() throws Exception {
        // The handler is built with this folder, and the zip is unpacked into it.
        File skins = new File(sd, "IxtaNo_Net/HiNet/skin");
        new DownloadStarter(app, "http://file.app-vendor.example/file/skin/skin_sample.zip", 88, "皮肤",
                "skin_sample", new GzipFileHandler(skins.getPath())).start();

        // The finish broadcast comes from the service's work off the test thread, so the test
        // waits for it.
        waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        Intent finished = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("key_file_download_finish", finished.getAction());
        assertTrue(finished.getBooleanExtra("key_file_download_success", false));
        // The skinpath extra carries the target folder given to the handler, not the path of the
        // zip.
        assertEquals(skins.getPath(), finished.getStringExtra("key_file_download_skinpath"));
        // The zip's entry ends up under skin_sample inside the target folder.
        assertEquals("<skin name=\"sample\"/>\n", new String(Files.readAllBytes(new File(skins, "skin_sample/skin.xml").toPath()), "UTF-8"));
        assertEquals(app.getString(R.string.extract_complete_ticker), shadowOf(notifications).getNotification(88).tickerText);
    }

    @Test
    public void zipEntryOutsideTheFolderFailsTheUnzip() throws Exception {
        File zip = new File(sd, "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An entry named "../evil.txt" would resolve from sd/skin to sd/evil.txt. The test
            // requires that it is never written and that the unzip reports failure.
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(1);
        }
        Notification notification = new Notification();
        // The handler gets a notification carrying the download layout's content view, like a
        // notification that came from a real download.
        notification.contentView = new RemoteViews(app.getPackageName(), R.layout.download_notification);

        new GzipFileHandler(sd + "/skin").handle(app, zip.getPath(), notifications, notification, 3, null);

        assertFalse(new File(sd, "evil.txt").exists());
        assertFalse(shadowOf(app).getBroadcastIntents().get(0).getBooleanExtra("key_file_download_success", true));
        assertEquals(android.R.drawable.stat_notify_error, shadowOf(notifications).getNotification(3).icon);
    }

    @Test
    public void zipFolderThatCannotBeMadeFailsTheUnzip() throws Exception {
        File zip = new File(sd, "skin.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Only a directory entry is written, so the failure can only come from creating that
            // folder.
            out.putNextEntry(new ZipEntry("skin_a/images/"));
        }
        Notification notification = new Notification();
        notification.contentView = new RemoteViews(app.getPackageName(), R.layout.download_notification);
        // a file already holds the name of the skin's folder
        new File(sd, "skin").mkdirs();
        // A plain file named skin_a sits where the entry needs a directory, so that folder cannot
        // be created.
        Files.write(new File(sd, "skin/skin_a").toPath(), apk);

        new GzipFileHandler(sd + "/skin").handle(app, zip.getPath(), notifications, notification, 4, null);

        assertFalse(shadowOf(app).getBroadcastIntents().get(0).getBooleanExtra("key_file_download_success", true));
        assertEquals(android.R.drawable.stat_notify_error, shadowOf(notifications).getNotification(4).icon);
    }

    @Test
    public void serviceStartsWithoutTheTestModeMetaData() throws Exception {
        // Removing the meta-data key and presetting testMode to true shows that binding sets the
        // flag to false when the key is absent.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("IXTANO_TEST_MODE");
        CommonUtil.testMode = true;

        Host.bindDownloadService();

        assertFalse(CommonUtil.testMode);
    }

    @Test
    public void tapOnTheErrorNotificationRetries() throws Exception {
        failed(9);
        // A start with no network shows the network-unavailable toast, and no APK request is ever
        // sent.
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        Notification error = shadowOf(notifications).getNotification(9);
        assertEquals(android.R.drawable.stat_notify_error, error.icon);
        assertTrue(apkRanges().isEmpty());

        // Sending the error notification's content intent starts the download again, this time
        // with the network back, and it ends in the full APK.
        error.contentIntent.send();

        assertArrayEquals(apk, Files.readAllBytes(installed().toPath()));
    }

    @Test
    public void networkReturnResumesFromTheBreakPoint() throws Exception {
        // what a dropped connection leaves: the first 5 bytes on the card, the task in error
        FileDownloadTask task = failed(11);
        // Together with the five-byte file, these fields describe a transfer cut off after byte 5:
        // the file name, the full size and the offset to resume from.
        task.info.fileName = "HiTask1.apk";
        task.info.totalSize = apk.length;
        task.info.breakPos = 5;
        File partial = new File(task.info.folderPath, task.info.fileName);
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(apk, 0, 5);
        }

        // The connectivity broadcast is what resumes the task stuck in error.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertEquals(partial, installed());
        // The resume asks for bytes from offset 5, and the remainder is appended to the five bytes
        // already on the card.
        assertEquals("[bytes=5-]", apkRanges().toString());
        assertArrayEquals(apk, Files.readAllBytes(partial.toPath()));

        // the partial file is gone: the resume starts over from the first byte
        task = failed(12);
        // This time no partial file is written under HiTask2.apk, so resuming from offset 5 has
        // nothing to append to.
        task.info.fileName = "HiTask2.apk";
        task.info.totalSize = apk.length;
        task.info.breakPos = 5;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertArrayEquals(apk, Files.readAllBytes(installed().toPath()));
        // The first resume, then the second task's attempt at offset 5, then its restart from byte
        // 0.
        assertEquals("[bytes=5-, bytes=5-, bytes=0-]", apkRanges().toString());
    }
}
