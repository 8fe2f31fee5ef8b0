/*
 * Exercises the firewall tab over three fake apps registered through Apps, whose UidTraffic shadow
 * supplies per-uid traffic. It covers the traffic text per period, live refresh, search, sorting
 * and its saved choice, the reset header, and the rules sent through the Su stub with and without
 * root. Helpers build rows directly from the list adapter, skipping the header. They drive popups
 * and dialogs by tapping and then idling every looper through Host.idleAll. Each test starts from
 * Apps.reset and the same three installs.
 */
package net.ixtano.hinet.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.firewall.Apps;
import net.ixtano.hinet.firewall.FirewallSettings;
import net.ixtano.hinet.flow.core.StatDbHelper;
import net.ixtano.testing.Host;
import net.ixtano.testing.Su;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Apps.UidTraffic.class)
public class TabFirewallTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Apps.reset();
        // Install arguments are package, label, uid and a flag; only Chat, installed with true,
        // shows the running mark.
        Apps.install("com.example.news", "News", 10101, false);
        Apps.install("com.example.video", "Video", 10102, false);
        Apps.install("com.example.chat", "Chat", 10103, true);
        // By the first row list, network 2 lands under mobile and 1 under WLAN. So 5000 bytes
        // shows as 4.9 KB (5000/1024), 9000 as 8.8 KB, and 1000 stays 1000 B.
        Apps.traffic(10101, 5000, 2);
        Apps.traffic(10102, 9000, 1);
        Apps.traffic(10103, 1000, 2);
    }

    /** As Main's firewall tab starts it. */
    private static TabFirewall start(Intent intent) {
        TabFirewall tab = Robolectric.buildActivity(TabFirewall.class, intent).setup().get();
        // Idling after setup lets the tab's list load finish before any rows are read.
        idle();
        return tab;
    }

    private static TabFirewall start() {
        return start(new Intent(Apps.context(), TabFirewall.class));
    }

    private static void idle() {
        Host.idleAll();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static List<View> rowViews(TabFirewall tab) {
        ListView list = tab.getListView();
        List<View> rows = new ArrayList<>();
        // Starts past the header views, because adapter position 0 is the header itself, as the
        // reset test checks.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Name, traffic and running mark of each row. */
    private static String rows(TabFirewall tab) {
        StringBuilder sb = new StringBuilder();
        for (View row : rowViews(tab)) {
            sb.append(text(row, android.R.id.text1)).append(' ').append(text(row, android.R.id.text2))
                    .append(row.findViewById(R.id.fw_running).getVisibility() == View.VISIBLE ? " running" : "")
                    .append('\n');
        }
        return sb.toString();
    }

    private static String names(TabFirewall tab) {
        StringBuilder sb = new StringBuilder();
        for (View row : rowViews(tab)) {
            sb.append(sb.length() > 0 ? " " : "").append(text(row, android.R.id.text1));
        }
        return sb.toString();
    }

    private static View row(TabFirewall tab, String name) {
        for (View row : rowViews(tab)) {
            if (text(row, android.R.id.text1).equals(name)) {
                return row;
            }
        }
        // Fails naming the row that was not found.
        throw new AssertionError(name);
    }

    /** Opens the popup of this view and taps its item whose text starts with label. */
    private static void pick(View anchor, String label) {
        click(anchor);
        PopupWindow popup = shadowOf(Apps.context()).getLatestPopupWindow();
        ViewGroup items = popup.getContentView().findViewById(R.id.items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (text(items.getChildAt(i), R.id.title).startsWith(label)) {
                click(items.getChildAt(i));
                return;
            }
        }
        throw new AssertionError(label);
    }

    private static void dialogButton(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The iptables commands su was given, without the bundled binary's path. */
    private static List<String> rules() throws Exception {
        List<String> rules = new ArrayList<>();
        for (String command : Su.commands()) {
            // Keeps only commands that run the bundled iptables binary, and drops everything up to
            // the first space. So "<path>/iptables_armv5 -F hinet" becomes "-F hinet".
            if (command.contains("/iptables_armv5 ")) {
                rules.add(command.substring(command.indexOf(' ') + 1));
            }
        }
        return rules;
    }

    @Test
    public void listShowsTrafficOfThePickedPeriodAndFilters() throws Exception {
        TabFirewall tab = start();
        // The default order is total traffic descending (9000, 5000, 1000). An ideographic space
        // separates the mobile and WLAN parts of each row.
        assertEquals("Video 移动 0 B　WLAN 8.8 KB\nNews 移动 4.9 KB　WLAN 0 B\nChat 移动 1000 B　WLAN 0 B running\n",
                rows(tab));

        // News's traffic was 10 days ago.
        Calendar day = Calendar.getInstance();
        // Moving News's log rows ten days back makes the 7-day period show 0 B for it, while 30
        // days and all traffic still count them.
        day.add(Calendar.DATE, -10);
        try (StatDbHelper db = new StatDbHelper(Apps.context())) {
            db.getWritableDatabase().execSQL("UPDATE flow_app_stat_log SET day=? WHERE pkg_name='com.example.news'",
                    new Object[] {StatDbHelper.formatDay(day)});
        }
        View period = tab.findViewById(android.R.id.text2);
        pick(period, "最近7天");
        assertEquals("最近7天", text(period, android.R.id.text2));
        assertTrue(text(row(tab, "News"), android.R.id.text2).startsWith("移动 0 B"));
        pick(period, "最近30天");
        assertTrue(text(row(tab, "News"), android.R.id.text2).startsWith("移动 4.9 KB"));
        pick(period, "全部流量");
        assertTrue(text(row(tab, "News"), android.R.id.text2).startsWith("移动 4.9 KB"));
        // The package cycle that starts today.
        new FlowPreferences(Apps.context()).setDataFlowSettlementDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        pick(period, "本期移动网络");
        assertTrue(text(row(tab, "News"), android.R.id.text2).startsWith("移动 0 B"));

        // The flow service's next pass reaches the shown list.
        Apps.traffic(10103, 20000, 2);
        idle();
        assertEquals("Chat Video News", names(tab));

        click(tab.findViewById(R.id.button_show_search));
        ((EditText) tab.findViewById(R.id.input_search)).setText("vid");
        idle();
        assertEquals("Video", names(tab));
        click(tab.findViewById(R.id.button_hide_search));
        assertEquals("Chat Video News", names(tab));
    }

    @Test
    public void appInstalledAfterAResetIsListed() throws Exception {
        TabFirewall tab = start();
        // After the reset, an offline pass and then a new install must still end with Mail in the
        // list.
        click(tab.headerView.findViewById(R.id.button_flow_reset));
        Apps.traffic(10101, 0, 0); // a pass offline: Chat's last network is now none
        idle();
        Apps.install("com.example.mail", "Mail", 10104, false);
        idle();
        assertTrue(names(tab), names(tab).contains("Mail"));
    }

    @Test
    public void sortIsSavedAndTheNotificationsExtraPicksOne() throws Exception {
        TabFirewall tab = start();
        assertEquals("Video News Chat", names(tab));
        View sort = tab.findViewById(R.id.button_sort);
        // By mobile traffic the first pick sorts descending (News 5000, Chat 1000, Video 0), and
        // picking the same item again reverses it.
        pick(sort, "移动网络流量");
        assertEquals("News Chat Video", names(tab));
        // The same item again turns the order round.
        pick(sort, "移动网络流量");
        assertEquals("Video Chat News", names(tab));
        // A freshly started tab keeps the reversed order, so the sort choice is stored.
        assertEquals("Video Chat News", names(start()));
        pick(sort, "正在运行");
        assertEquals("Chat Video News", names(tab));

        pick(sort, "总流量");
        assertEquals("Video News Chat", names(tab));
        // Extra value 5 gives the same order as the running sort, overriding the saved
        // total-traffic choice. The no-root notification's content intent carries 5 too.
        Intent fromNotification = new Intent(Apps.context(), TabFirewall.class).putExtra("flag_firewall_sort_by", 5);
        assertEquals("Chat Video News", names(start(fromNotification)));
    }

    @Test
    public void withRootTheBoxesBecomeIptablesRules() throws Exception {
        TabFirewall tab = start();
        // A box ticked while the firewall is off is only stored, and no su command is run.
        click(row(tab, "News").findViewById(R.id.fw_check_mobile));
        assertEquals("while off the boxes are only stored", 0, Su.commands().size());

        click(tab.findViewById(R.id.fw_switch_toggle));
        // Turning on runs "id" as the root check and shows a tip first; only its confirm button
        // applies the rules.
        assertEquals("root check, then the tip first", Arrays.asList("id"), Su.commands());
        dialogButton(android.R.id.button1);
        List<String> rules = rules();
        // OUTPUT jumps to hinet, which sends rmnet+ traffic to hinet-3g and wlan+ traffic to
        // hinet-wifi. In the default mode the single uid rule rejects News on mobile.
        assertTrue(rules.contains("-I OUTPUT 1 -j hinet"));
        assertTrue(rules.contains("-A hinet -o rmnet+ -j hinet-3g"));
        assertTrue(rules.contains("-A hinet -o wlan+ -j hinet-wifi"));
        assertEquals(1, rules.stream().filter(r -> r.contains("--uid-owner")).count());
        assertTrue(rules.contains("-A hinet-3g -m owner --uid-owner 10101 -j hinet-reject"));

        Su.reset();
        // In whitelist mode, checked uids RETURN and everything else on both chains falls through
        // to hinet-reject.
        click(tab.findViewById(R.id.fw_mode_toggle));
        assertEquals("whitelist", FirewallSettings.getMode(Apps.context()));
        rules = rules();
        assertTrue(rules.contains("-A hinet-3g -m owner --uid-owner 10101 -j RETURN"));
        assertTrue(rules.contains("-A hinet-3g -j hinet-reject"));
        assertTrue(rules.contains("-A hinet-wifi -j hinet-reject"));

        Su.reset();
        // Select-all WLAN checks every row and writes a RETURN rule for each uid from 10101 to
        // 10103.
        click(tab.findViewById(R.id.button_select_all_wifi));
        assertTrue(((CheckBox) row(tab, "Chat").findViewById(R.id.fw_check_wifi)).isChecked());
        rules = rules();
        for (int uid = 10101; uid <= 10103; uid++) {
            assertTrue(rules.contains("-A hinet-wifi -m owner --uid-owner " + uid + " -j RETURN"));
        }

        Su.reset();
        // Turning the firewall off removes the OUTPUT jump first and then flushes the four chains,
        // in that order.
        click(tab.findViewById(R.id.fw_switch_toggle));
        assertFalse(FirewallSettings.isEnabled(Apps.context()));
        assertEquals(Arrays.asList("-D OUTPUT -j hinet", "-F hinet", "-F hinet-3g", "-F hinet-wifi", "-F hinet-reject"),
                rules());
    }

    @Test
    public void withoutRootTheWhitelistNotifies() throws Exception {
        // With root denied, declining the offered dialog leaves the firewall off. Accepting it
        // enables norootwhitelist mode, which hides the mobile boxes and select-all mobile.
        Su.deny();
        TabFirewall tab = start();
        View onOff = tab.findViewById(R.id.fw_switch_toggle);
        click(onOff);
        dialogButton(android.R.id.button2);
        assertFalse(FirewallSettings.isEnabled(Apps.context()));

        click(onOff);
        dialogButton(android.R.id.button1);
        assertTrue(FirewallSettings.isEnabled(Apps.context()));
        assertEquals("norootwhitelist", FirewallSettings.getMode(Apps.context()));
        assertEquals(View.GONE, row(tab, "Chat").findViewById(R.id.fw_check_mobile).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.button_select_all_mobile).getVisibility());
        NotificationManager nm = (NotificationManager) Apps.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification number counts running apps outside the whitelist; Chat is the only
        // running app, so it is 1.
        Notification status = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Chat runs outside the whitelist", 1, status.number);
        assertEquals(5, shadowOf(status.contentIntent).getSavedIntent().getIntExtra("flag_firewall_sort_by", 0));

        // Whitelisted, Chat is no longer reported at the next check.
        click(row(tab, "Chat").findViewById(R.id.fw_check_wifi));
        // Thirty seconds of main-looper time reaches the next check, after which Chat is
        // whitelisted and no longer counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().get(0).number);
    }

    @Test
    public void resetClearsTheAppsTraffic() throws Exception {
        TabFirewall tab = start();
        // Adapter position 0 returns the header view itself.
        assertEquals(tab.headerView, tab.getListView().getAdapter().getView(0, null, tab.getListView()));
        click(tab.headerView.findViewById(R.id.button_flow_reset));
        assertEquals("应用流量统计已清零", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Both the open tab and a newly started one show all three rows at zero, so the reset is
        // stored and not only shown.
        for (TabFirewall shown : Arrays.asList(tab, start())) {
            assertEquals(3, rowViews(shown).size());
            for (View row : rowViews(shown)) {
                assertEquals("移动 0 B　WLAN 0 B", text(row, android.R.id.text2));
            }
        }
    }
}
