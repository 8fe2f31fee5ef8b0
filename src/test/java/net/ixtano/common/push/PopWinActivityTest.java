/*
 * Opens the push pop-up activity with a PushInfo, as a push notification would, and checks where
 * its action button, links, item grid and screenshot toggle lead. open fills in fixed link texts
 * and URLs under BASE and lets each test choose the push type, the action URL and the image list.
 * asked counts stub requests by path suffix to tell whether a screenshot was fetched again.
 * webPage and tapLink check that links open WebViewActivity and read the page from its "url"
 * extra.
 */
package net.ixtano.common.push;

import static net.ixtano.testing.Host.nextStarted;
import static net.ixtano.testing.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import net.ixtano.common.R;
import net.ixtano.common.webview.WebViewActivity;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class PopWinActivityTest {
    private static final String BASE = "http://cloud.example/app_v20/push/";

    private Application app;
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** PopWinActivity as the push notification opens it. */
    private PopWinActivity open(String type, String url, String images) {
        PushInfo info = new PushInfo();
        info.pushId = 5;
        info.type = type;
        info.url = url;
        info.fileName = "HiTask.apk";
        info.adLinkText = "更多应用";
        info.adLinkUrl = BASE + "ad.html";
        info.appLinkText = "应用主页";
        info.appLinkUrl = BASE + "app.html";
        info.imageUrls = images;
        Intent intent = new Intent(app, PopWinActivity.class).putExtra("pushInfo", info);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test looks them up.
        return Robolectric.buildActivity(PopWinActivity.class, intent).setup().get();
    }

    private long asked(String name) {
        synchronized (server) {
            return server.requests.stream().filter(request -> request.path.endsWith(name)).count();
        }
    }

    private static String webPage(Intent intent) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    private static void tapLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        // Taps the first clickable span in the text; the link views are expected to hold at least
        // one.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void actionButtonDownloadsTheApkOrOpensThePage() throws Exception {
        String apk = "http://www.app-vendor.example/wap/download/HiTask.apk";
        // For type "apk", button1 downloads the file, and the result is an install intent for a
        // file under ExampleApp/download.
        open("apk", apk, "").findViewById(android.R.id.button1).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().getPath().matches(".*/ExampleApp/download/HiTask\\d+\\.apk"));

        // For type "type.web", the URL opens as a plain ACTION_VIEW intent rather than in the
        // in-app web view.
        open("type.web", BASE + "app.html", "").findViewById(android.R.id.button1).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(BASE + "app.html", page.getDataString());

        open("type.other", apk, "").findViewById(android.R.id.button1).performClick();
        // For any other type nothing should start; the pause gives any background start time to
        // happen before the test asserts that none did.
        Thread.sleep(300);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void adLinkAppLinkAndItemsOpenTheirPagesInTheWebView() throws Exception {
        PopWinActivity pop = open("apk", "", "");
        tapLink(pop.findViewById(R.id.ad_text));
        assertEquals(BASE + "ad.html", webPage(shadowOf(app).getNextStartedActivity()));
        tapLink(pop.findViewById(R.id.app_link));
        assertEquals(BASE + "app.html", webPage(shadowOf(app).getNextStartedActivity()));

        GridView grid = pop.findViewById(android.R.id.list);
        // The grid fills from a background load, so the test waits for its two items before
        // clicking the second one.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        assertEquals(BASE + "tips.html", webPage(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void showingScreenshotsThatFailedToLoadLoadsThemAgain() throws Exception {
        String missing = BASE + "missing.png";
        PopWinActivity pop = open("apk", "", missing);
        // The first failed fetch of the missing image still leaves the toggle visible.
        waitFor(() -> asked("missing.png") == 1);
        Button toggle = pop.findViewById(android.R.id.button2);
        assertEquals(View.VISIBLE, toggle.getVisibility());

        // Showing the images reveals the gallery and the empty hint, relabels the toggle, and
        // triggers a second request for the image that failed.
        toggle.performClick();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, pop.findViewById(R.id.empty_hint).getVisibility());
        assertEquals(app.getString(R.string.hide_images), toggle.getText().toString());
        waitFor(() -> asked("missing.png") == 2);

        // A second tap hides both views again.
        toggle.performClick();
        assertEquals(View.GONE, pop.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.GONE, pop.findViewById(R.id.empty_hint).getVisibility());
    }
}
