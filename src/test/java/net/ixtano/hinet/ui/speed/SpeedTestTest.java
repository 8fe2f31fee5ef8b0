/*
 * Runs SpeedTest against the VendorServer stub and checks the file it downloads, the
 * SpeedTestResult screen it opens, and the level and progress bar that the result screen derives
 * from the peak rate. It also covers the result screen's share, open-app, app-list and retest
 * actions. AsyncTask work runs inline through an executor override, so a test only has to idle the
 * main looper. runTest returns the intent that SpeedTest started, and later steps feed it into
 * SpeedTestResult, so the file downloaded under netspeed is shared by the steps of one test.
 */
package net.ixtano.hinet.ui.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import net.ixtano.hinet.R;
import net.ixtano.testing.Host;
import stubs.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    /**
     * The stub server that Host.setUp returns; it records each request so its path can be checked.
     */
    private VendorServer server;
    /**
     * The folder the download is saved into; the failure test turns this path into an ordinary
     * file.
     */
    private final File netspeed = new File(Environment.getExternalStorageDirectory(), "IxtaNo_Net/HiNet/netspeed");

    @Before
    public void setUp() throws Exception {
        server = Host.setUp();
        // Runnable::run makes AsyncTask background work run synchronously on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs a test as TabConnect starts it; gives what it opened. */
    private Intent runTest() {
        SpeedTest test = Robolectric.buildActivity(SpeedTest.class).setup().get();
        // The idle delivers the download's results, after which SpeedTest starts the next screen
        // and finishes itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(test.isFinishing());
        // This is null when nothing was started, as in the failure case.
        return shadowOf(test).getNextStartedActivity();
    }

    @Test
    public void downloadsTheTestFileAndOpensTheResultWithItsPeakRate() {
        Intent result = runTest();
        assertEquals("/wap/download/HiSurfing.apk", server.requests.get(0).path);
        assertEquals(SpeedTestResult.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getLongExtra("maxspeed", 0) > 0);
        File apk = new File(netspeed, "HiSurfing.apk");
        assertEquals(apk.getPath(), result.getStringExtra("appPath"));
        // The saved file has the same length as the stub's copy, so the whole file was written.
        assertEquals(new File(VendorServer.FILES, "www.downloads.example/wap/download/HiSurfing.apk").length(), apk.length());
        assertEquals("HiSurfing", result.getStringExtra("appName"));
    }

    @Test
    public void aFailedDownloadTellsSoAndKeepsNothing() throws Exception {
        // Making netspeed an ordinary file means nothing can be saved under it, so the run takes
        // its failure path.
        netspeed.getParentFile().mkdirs();
        netspeed.createNewFile();
        assertNull(runTest());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.speed_test_failed),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void resultShowsTheLevelOfTheRateAndFillsTheBarToIt() {
        String[] levels = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.speed_levels);
        // kbit/s = whole KB/s * 8: up to 50, 800, 2000, 8000, and above.
        long[][] cases = {{0, 0}, {7 * 1024, 1}, {101 * 1024, 2}, {1000 * 1024, 3}, {1001 * 1024, 4}};
        for (long[] c : cases) {
            SpeedTestResult screen = Robolectric.buildActivity(SpeedTestResult.class,
                    new Intent().putExtra("maxspeed", c[0])).setup().get();
            // Idling for five seconds lets the result screen's delayed posts run before the level
            // and bar are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("网速等级：" + levels[(int) c[1]], text(screen, R.id.text_speed_level));
            // The bar fills in steps of 20 per level, from 20 at level 0 to 100 at level 4.
            assertEquals((c[1] + 1) * 20, ((ProgressBar) screen.findViewById(R.id.speed_bar)).getProgress());
        }
    }

    @Test
    public void resultSharesRetestsAndOpensTheDownloadedApps() throws Exception {
        Intent result = runTest();
        // This extra non-apk file sits beside the download, and the app list later still has one
        // entry, so the file is not listed.
        new File(netspeed, "notes.txt").createNewFile();
        SpeedTestResult screen = Robolectric.buildActivity(SpeedTestResult.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("打开 HiSurfing", text(screen, R.id.open_app));
        String traffic = text(screen, R.id.text_speed_result);

        screen.findViewById(R.id.share).performClick();
        // Sharing starts a chooser, and the text to share is in the intent wrapped as its
        // EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        // substring(5) drops the five-character label before the level, and the offset of 3 skips
        // the three-character marker before the traffic figure.
        for (String part : new String[] {text(screen, R.id.text_speed_level).substring(5),
                text(screen, R.id.text_speed), traffic.substring(traffic.indexOf("下载 ") + 3), "HiSurfing.apk"}) {
            assertTrue(shared, shared.contains(part));
        }

        screen.findViewById(R.id.open_app).performClick();
        // Opening the app starts an intent whose data path is the downloaded apk.
        assertEquals(result.getStringExtra("appPath"), shadowOf(screen).getNextStartedActivity().getData().getPath());

        screen.findViewById(R.id.divider).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        SpeedTestApp apps = Robolectric.buildActivity(SpeedTestApp.class, list).setup().get();
        ListView view = (ListView) apps.findViewById(android.R.id.list);
        // SpeedTestApp fills its list off the main thread, so the loop polls up to 250 times at 20
        // ms each, about five seconds, idling the main looper each time.
        for (int i = 0; i < 250 && view.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, view.getAdapter().getCount());
        assertEquals("测速文件", view.getAdapter().getItem(0).toString());
        view.performItemClick(null, 0, 0);
        // Tapping the entry opens the apk by its package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(apps).getNextStartedActivity().getType());

        // Retest starts SpeedTest again and finishes only the result screen; the app list activity
        // is left running.
        screen.findViewById(R.id.reset).performClick();
        assertEquals(SpeedTest.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(apps.isFinishing());
    }
}
