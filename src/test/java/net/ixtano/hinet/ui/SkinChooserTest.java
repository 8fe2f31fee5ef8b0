/*
 * Drives the skin list screen against the stub VendorServer that Host.setUp returns. Skins are
 * downloaded as zips under /file/skin/, and the test checks the unpacked files under SkinManager's
 * skin path. Each row's button label is followed through its wait-to-download, use and in-use
 * states. WidgetHost is installed as a shadow, so the test can install skins directly and read
 * which image each widget view draws. Broken skin folders, and a skin folder that can't be
 * created, show the screen falling back to offering the download again.
 */
package net.ixtano.hinet.ui;

import static net.ixtano.testing.Host.waitFor;
import static net.ixtano.hinet.widget.WidgetHost.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.ixtano.common.user.CloudUserApi;
import net.ixtano.common.user.activity.AppActGuideActivity;
import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.ApnFixture;
import net.ixtano.hinet.widget.SkinManager;
import net.ixtano.hinet.widget.WidgetHost;
import net.ixtano.hinet.widget.WidgetSwitchers;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import stubs.VendorServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class SkinChooserTest {
    private Application app;
    private VendorServer server;
    /**
     * Set only by open(), so button() and state() need open() to have run first; tests also use it
     * to pause, resume and destroy the screen.
     */
    private ActivityController<SkinChooser> screen;

    @Before
    public void setUp() throws Exception {
        server = Host.setUp();
        WidgetHost.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private SkinChooser open() {
        screen = Robolectric.buildActivity(SkinChooser.class).setup();
        return screen.get();
    }

    /** The button of a skin's row: 0 default, 1 purple, 2 red, 3 dark, 4 light. */
    private Button button(int row) {
        ListView list = screen.get().getListView();
        return list.getAdapter().getView(row, null, list).findViewById(android.R.id.button1);
    }

    private String state(int row) {
        return button(row).getText().toString();
    }

    private List<String> skinRequests() {
        // The request list is copied while holding the server's lock, because downloads run while
        // the test waits on other threads. Only paths under /file/skin/ count, so other requests
        // made during Host setup don't affect the comparisons.
        synchronized (server) {
            return server.requests.stream().filter(r -> r.path.startsWith("/file/skin/")).map(r -> r.path)
                    .collect(java.util.stream.Collectors.toList());
        }
    }

    @Test
    public void downloadedSkinIsUsedAndTheWidgetsDrawIt() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The WidgetSwitchers widget is created before the screen opens, so applying a skin has a
        // widget to redraw.
        int widget = widgets.createWidget(WidgetSwitchers.class, R.layout.res_widget_switchers);
        open();
        String use = app.getString(R.string.key_string_skin_href);
        String download = app.getString(R.string.skin_wait_download);
        assertEquals(use, state(0));
        assertEquals(download, state(1));

        // Row 1 starts as wait-to-download, and this click fetches its zip. The wait is for the
        // success toast because the download completes asynchronously.
        button(1).performClick();
        String done = app.getString(R.string.skin_download_success);
        waitFor(() -> ApnFixture.toasts().contains(done));
        assertEquals("[/file/skin/skin_purple.zip]", skinRequests().toString());
        assertTrue(new File(SkinManager.buildSkinPath("/skin_purple/level_100.png")).isFile());
        assertEquals(use, state(1));

        // A second click on the now-downloaded skin applies it: the label becomes in-use and the
        // skin path points at skin_purple. Once the main looper runs, the widget's background and
        // on-icon come from the skin folder.
        button(1).performClick();
        assertEquals(app.getString(R.string.skin_using), state(1));
        assertEquals(SkinManager.buildSkinPath("/skin_purple"), SkinManager.getSkinPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("skin_purple/bg.png", image(widgets.getViewFor(widget), R.id.kk));
        assertEquals("skin_purple/on.png", image(widgets.getViewFor(widget), R.id.ca));

        // Choosing the default row puts the purple row back to "use" and the widget back to its
        // built-in drawable.
        button(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(use, state(1));
        assertEquals("drawable/bg_widget_four", image(widgets.getViewFor(widget), R.id.kk));
        screen.pause().stop().destroy();
    }

    @Test
    public void vipSkinsLeadOthersToTheActivationGuide() throws Exception {
        open();
        // Row 3 without a saved VIP user brings a dialog whose positive button starts
        // AppActGuideActivity, and no skin request is made.
        button(3).performClick();
        assertEquals(app.getString(R.string.txt_skin_vip_guide),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ApnFixture.press(android.R.id.button1);
        assertEquals(AppActGuideActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skinRequests().isEmpty());

        // Once a VIP username is saved, the same tap downloads skin_dark. The wait here is on an
        // unpacked file rather than on a toast.
        CloudUserApi.saveVipUsername(app, "vip");
        button(3).performClick();
        waitFor(() -> new File(SkinManager.buildSkinPath("/skin_dark/widget_skin.xml")).isFile());
        assertEquals("[/file/skin/skin_dark.zip]", skinRequests().toString());
    }

    @Test
    public void brokenSkinIsOfferedForDownloadWithWhatIsWrong() throws Exception {
        // Each case either deletes a file from the installed purple skin (middle entry null) or
        // rewrites the first literal match inside widget_skin.xml. The last entry is the message
        // expected after the skin's name. For example, the type case turns type="2" into type="4"
        // and expects the 0-to-3 range message.
        String[][] cases = { // file to delete, or text to replace and its replacement; the message
                {"level_50.png", null, "皮肤文件不存在：progress level_50.png"},
                {"bg.png", null, "皮肤文件不存在：background bg.png"},
                {"icon_off=\"off.png\" ", "", "皮肤缺少属性：icon_off"},
                {"show_ball=\"true\" ", "", "皮肤缺少属性：show_ball"},
                {"type=\"2\"", "type=\"4\"", "皮肤小部件的类型必须是 0 到 3"},
                {"textColorOn=\"#FFFFFF\"", "textColorOn=\"#12345\"", "颜色值无效：textColorOn"},
                {"ShowPercent=\"30\"", "ShowPercent=\"3.5\"", "整数值无效：textColor2ShowPercent"},
                {"textSize=\"12\"", "textSize=\"big\"", "数值无效：textSize"},
                {"widget_skin.xml", null, app.getString(R.string.skin_xml_not_exits)},
                {"</widgets>", "</widget>", app.getString(R.string.skin_xml_load_error)}};
        File skin = WidgetHost.installSkin("skin_purple");
        open();
        String use = app.getString(R.string.key_string_skin_href);
        assertEquals(use, state(1));
        for (String[] broken : cases) {
            // With a null replacement, the first entry names the file to delete; otherwise the
            // file edited is always widget_skin.xml.
            File file = new File(skin, broken[1] == null ? broken[0] : "widget_skin.xml");
            if (broken[1] == null) {
                file.delete();
            } else {
                // Pattern.quote makes replaceFirst match literally, so quotes and the "." in "3.5"
                // stand for themselves.
                Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), "UTF-8")
                        .replaceFirst(java.util.regex.Pattern.quote(broken[0]), broken[1]).getBytes("UTF-8"));
            }
            // Only the first case taps the row, which was listed as ready before its file went
            // missing. Every later case re-checks through pause and resume instead, so the screen
            // has to validate the skin again when it resumes.
            if (broken == cases[0]) {
                button(1).performClick(); // shown as ready, broken since
            } else {
                screen.pause().resume();
            }
            List<String> toasts = ApnFixture.toasts();
            // The latest toast is also the assertion message, so a failure shows what was actually
            // reported. It must begin with the purple skin's display name, a colon and the
            // expected message.
            assertTrue(toasts.get(toasts.size() - 1), toasts.get(toasts.size() - 1).startsWith("优雅紫：" + broken[2]));
            assertEquals(app.getString(R.string.skin_wait_download), state(1));
            // An empty skin path shows that the broken skin was not left applied.
            assertEquals("", SkinManager.getSkinPath());
            // The folder's files are removed one level deep and the skin is installed again, so
            // every case starts from an intact skin.
            for (File each : skin.listFiles()) {
                each.delete();
            }
            WidgetHost.installSkin("skin_purple");
        }
    }

    @Test
    public void failedUnzipLeavesTheSkinToDownloadAgain() throws Exception {
        File blocked = new File(SkinManager.buildSkinPath("/skin_purple"));
        blocked.getParentFile().mkdirs();
        // A plain file takes the place of the skin's folder before the screen opens.
        blocked.createNewFile(); // the skin's folder can't be made: its files can't be written
        open();
        // Two taps show that a failed unpack leaves the row downloadable and that a second tap
        // fetches the zip again, which is why exactly two skin requests are expected.
        for (int tap = 1; tap <= 2; tap++) {
            button(1).performClick();
            // Copied into an effectively final local for the lambda. Each pass waits until the
            // tap-th download-finish broadcast has been sent.
            int taps = tap;
            waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> "key_file_download_finish".equals(i.getAction())).count() == taps);
            // Only the first broadcast's success extra is read. Its default of true makes a
            // missing extra fail the assertion.
            assertFalse(shadowOf(app).getBroadcastIntents().get(0).getBooleanExtra("key_file_download_success", true));
            assertEquals(app.getString(R.string.skin_wait_download), state(1));
        }
        assertEquals(2, skinRequests().size());
        screen.pause().stop().destroy();
    }
}
