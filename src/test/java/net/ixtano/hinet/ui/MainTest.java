/*
 * Builds Main through Robolectric against the VendorServer from Host.setUp and checks what it
 * shows and does. It covers the four tabs and the splash on a launcher start, the first-run
 * shortcut and one-time steps, no ad tab for a VIP user, a firewall notification opening its tab,
 * the seven-item popup menu, and the quit dialog on back. Only the first test starts without
 * calling AppStart.ranBefore, and it alone checks the first-run shortcut and the one-time steps.
 */
package net.ixtano.hinet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.b_2;

import java.util.ArrayList;
import java.util.List;

import net.ixtano.common.ui.TabAD;
import net.ixtano.common.user.CloudUserApi;
import net.ixtano.common.user.activity.AppActGuideActivity;
import net.ixtano.common.webview.WebViewActivity;
import net.ixtano.hinet.AppStart;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.NotificationHelper;
import net.ixtano.hinet.ui.dialog.ArrowPopup;
import net.ixtano.hinet.ui.dialog.PopupItem;
import net.ixtano.splash.Splash;
import net.ixtano.testing.Host;
import net.ixtano.testing.Su;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private VendorServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = Host.setUp();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private Main start(Intent intent) {
        // setup() takes the activity through create, start and resume, so the tabs, the menu
        // anchor and the splash request all exist on return.
        return Robolectric.buildActivity(Main.class, intent).setup().get();
    }

    private static String tabClass(Main main, int title) {
        TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag(main.getString(title));
        // Null when no tab carries that title as its tag, which is how the VIP test shows that the
        // ad tab was never added.
        return spec == null ? null : shadowOf(spec).getContentAsIntent().getComponent().getClassName();
    }

    private List<Intent> shortcuts() {
        List<Intent> found = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Shortcut requests are broadcasts with the launcher's install action, so counting
            // them shows how many shortcuts Main asked for.
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                found.add(sent);
            }
        }
        return found;
    }

    @Test
    public void launcherStartsTabsSplashShortcutAndOneTimeSteps() throws Exception {
        long started = System.currentTimeMillis();
        Main main = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        assertEquals(TabFlow.class.getName(), tabClass(main, R.string.tab_flow));
        assertEquals(TabFirewall.class.getName(), tabClass(main, R.string.tab_firewall));
        assertEquals(TabConnect.class.getName(), tabClass(main, R.string.tab_connect));
        assertEquals(TabAD.class.getName(), tabClass(main, R.string.tab_ad));
        ShadowActivity.IntentForResult splash = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Splash.class.getName(), splash.intent.getComponent().getClassName());
        assertEquals(1, splash.requestCode);

        // The splash stays for its delay, then closes and the completion (push check) runs.
        assertEquals(0, prefs.getInt("pref_splash_show_action", 0));
        // The preference goes from 0 to 1 once the splash has closed; the wait polls until then,
        // and the timing check after it shows the splash stayed at least 3000 ms.
        AppStart.waitFor(() -> prefs.getInt("pref_splash_show_action", 0) == 1);
        assertTrue(System.currentTimeMillis() - started >= 3000);
        // The completion's push check shows up as a server request whose submit field is push.
        AppStart.waitFor(() -> server.requests.stream().anyMatch(r -> "push".equals(r.fields.get("submit"))));

        // First run: one shortcut to Main; the one-time steps ran (the last one grants through su).
        assertEquals(1, shortcuts().size());
        // The shortcut's launch intent rides in its shortcut INTENT extra and must point back at
        // Main.
        Intent launch = shortcuts().get(0).getParcelableExtra("android.intent.extra.shortcut.INTENT");
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        // These steps finish asynchronously; once the airplane flag is set, the other flag and the
        // su grant are asserted without further waiting.
        AppStart.waitFor(() -> prefs.getBoolean("once_ever_airplane", false));
        assertTrue(prefs.getBoolean("once_ever_mtk_info", false));
        assertTrue(Su.commands().contains("pm grant " + app.getPackageName() + " android.permission.WRITE_SECURE_SETTINGS"));

        start(new Intent(app, Main.class));
        // A second, non-launcher start moves the splash preference to 2 and adds no second
        // shortcut, so the shortcut is made on the first run only.
        AppStart.waitFor(() -> prefs.getInt("pref_splash_show_action", 0) == 2);
        assertEquals(1, shortcuts().size());
    }

    @Test
    public void vipUserGetsNoAdTab() {
        AppStart.ranBefore(app);
        CloudUserApi.saveVipUsername(app, "user");
        Main main = start(new Intent(app, Main.class));
        assertNull(tabClass(main, R.string.tab_ad));
        assertEquals(3, main.getTabHost().getChildCount());
    }

    @Test
    public void firewallNotificationOpensTheFirewallTab() {
        AppStart.ranBefore(app);
        NotificationHelper.getInstance(app).showFirewallNotification();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's content intent is started as it is, so Main sees exactly the extras
        // the notification put in.
        Intent sent = shadowOf(notification.contentIntent).getSavedIntent();

        Main main = start(sent);
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(TabFirewall.class.getName(), tab.getComponent().getClassName());
        assertEquals(5, tab.getIntExtra("flag_firewall_sort_by", -1));
    }

    /** Opens the menu (MENU key first, then the anchor) and taps its item at index. */
    private static void tapMenu(Main main, int index, boolean key) {
        if (key) {
            // Only the MENU key's ACTION_UP is sent, and it opens the same popup as tapping the
            // anchor.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        } else {
            main.menuAnchor.performClick();
        }
        ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.items);
        // Every opening must list all seven items; the indexes used in menuItemsOpenTheirScreens
        // follow this order.
        assertEquals(7, items.getChildCount());
        items.getChildAt(index).performClick();
        // Idling runs what the tap posts, before the caller looks for started activities or
        // dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastToast() {
        // Takes the newest of all toasts the application has shown, the last in its shown list.
        Toast toast = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() - 1);
        return ((TextView) toast.getView()).getText().toString();
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        AppStart.ranBefore(app);
        Main main = start(new Intent(app, Main.class));
        ShadowActivity shadow = shadowOf(main);
        // Cleared so that the activity queue holds only what the menu taps start.
        shadow.clearNextStartedActivities();

        tapMenu(main, 0, true);
        assertEquals(TabSetting.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        tapMenu(main, 1, false);
        assertEquals(SkinChooser.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        tapMenu(main, 2, false);
        android.app.Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        String message = ((TextView) about.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(main.getString(R.string.free_ver)));
        about.dismiss();

        tapMenu(main, 3, false);
        Intent help = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("file:///android_asset/help.html", help.getStringExtra("url"));

        tapMenu(main, 4, false);
        // Item 4 is seen only through the flow_debug entry it leaves non-empty in getRemoteInfo.
        assertTrue(((String) b_2.getRemoteInfo().get("flow_debug")).length() > 0);

        tapMenu(main, 5, false);
        // Item 5 ends in the latest-version toast.
        assertEquals(main.getString(R.string.main_update_latest_version), lastToast());

        tapMenu(main, 6, false);
        assertEquals(AppActGuideActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuBelowItsAnchorShowsTheArrowPointingUpAtIt() {
        AppStart.ranBefore(app);
        Main main = start(new Intent(app, Main.class));
        main.menuAnchor.performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.arrow_up).getVisibility());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.arrow_down).getVisibility());
    }

    @Test
    public void popupShownAgainListsEachItemOnce() {
        AppStart.ranBefore(app);
        Main main = start(new Intent(app, Main.class));
        // A popup built afresh on the menu anchor and shown twice checks that show does not add
        // the item views a second time.
        ArrowPopup popup = new ArrowPopup(main.menuAnchor);
        PopupItem item = new PopupItem();
        item.setText("item");
        popup.addItem(item);
        popup.show();
        popup.dismiss();
        popup.show();
        ViewGroup items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.items);
        assertEquals(1, items.getChildCount());
    }

    @Test
    public void backOnATabAsksToQuitShareOrRate() {
        AppStart.ranBefore(app);
        Main main = start(new Intent(app, Main.class));
        Activity tab = AppStart.startTab(main);
        ShadowActivity shadow = shadowOf(main);
        shadow.clearNextStartedActivities();

        // button1, the quit, is tried last, so back can reopen the dialog for the other two first.
        int[] buttons = {android.R.id.button3, android.R.id.button2, android.R.id.button1};
        for (int button : buttons) {
            // Each back press on the tab must be consumed and bring the quit dialog up again.
            assertTrue(tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            android.app.Dialog quit = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.dialog_title_quit),
                    ((TextView) quit.findViewById(android.R.id.title)).getText().toString());
            quit.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Most recent first: share (button2), then rate (button3).
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        // Rating opens the market page of this same package.
        assertEquals("market://details?id=" + app.getPackageName(), shadow.getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }
}
