/*
 * badge writes the badge number and how old its date is into preferences. adTab builds Main and
 * looks up the ad tab by its string tag, which gives null when Main did not add the tab. The tab's
 * indicator view shows the number, and its content intent launches TabAD.
 */
package net.ixtano.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import net.ixtano.common.user.CloudUserApi;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.PrefsHelper;
import net.ixtano.hinet.common.UpdateMessageHelper;
import net.ixtano.hinet.ui.Main;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad tab, Main's fourth tab for a user who is not VIP, and the badge on it. */
@RunWith(RobolectricTestRunner.class)
public class TabADTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Application app;
    private PrefsHelper prefs;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefsHelper(app);
    }

    private void badge(int number, long age) {
        prefs.putInt("key_pref_update_message", number);
        prefs.putLong("key_pref_update_message_date", System.currentTimeMillis() - age);
    }

    private TabHost.TabSpec adTab() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        return shadowOf(main.getTabHost()).getSpecByTag(app.getString(R.string.tab_ad));
    }

    @Test
    public void mainShowsAdTabWithBadgeToUsersNotVip() {
        badge(7, DAY);
        TabHost.TabSpec tab = adTab();
        View indicator = shadowOf(tab).getIndicatorAsView();
        assertEquals(View.VISIBLE, indicator.findViewById(android.R.id.content).getVisibility());
        assertEquals("7", ((TextView) indicator.findViewById(android.R.id.message)).getText().toString());
        Activity ad = Robolectric.buildActivity(TabAD.class, shadowOf(tab).getContentAsIntent()).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        // The page's second child shows the empty-page text, since no ads are on it.
        assertEquals(app.getString(R.string.tab_ad_empty), ((TextView) page.getChildAt(1)).getText().toString());

        // only a test's own call makes the user VIP: no ad tab then
        CloudUserApi.saveVipUsername(app, "vipuser");
        assertNull(adTab());
    }

    @Test
    public void badgeKeepsItsNumberThreeDaysThenDrawsAgain() {
        // Three days less a minute is still inside the window, so the stored 7 is returned
        // unchanged.
        badge(7, 3 * DAY - 60000);
        assertEquals(7, UpdateMessageHelper.getUpdateMessageIndex(app));
        // A minute past three days, with 0 stored, a new number from 1 to 9 is drawn and the date
        // is reset to now, which the last assertion checks against one day ago.
        badge(0, 3 * DAY + 60000);
        int drawn = UpdateMessageHelper.getUpdateMessageIndex(app);
        assertTrue(drawn >= 1 && drawn <= 9);
        assertTrue(prefs.getLong("key_pref_update_message_date", 0) > System.currentTimeMillis() - DAY);
    }
}
