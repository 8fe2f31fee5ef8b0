/*
 * Checks that stored per-app firewall choices become owner-match rules when the device boots and
 * when a new version starts for the first time. setUp installs two apps and saves a choice,
 * through FlowStatManager, that blocks mobile data for News (uid 10101). It then turns the
 * firewall on and calls Apps.reset a second time, so the tests work only from what was saved.
 * uidRules idles queued work first and then picks the uid rules out of the issued commands.
 */
package net.ixtano.hinet.firewall;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import net.ixtano.hinet.common.InitialNewVersionHelper;
import net.ixtano.hinet.flow.core.AppFlowState;
import net.ixtano.hinet.flow.core.FlowStatManager;
import net.ixtano.testing.Host;
import net.ixtano.testing.Su;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Apps.UidTraffic.class)
public class FirewallManagerTest {

    /** A blacklist that blocks News on the mobile network, stored by an earlier process. */
    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Apps.reset();
        Apps.install("com.example.news", "News", 10101, false);
        Apps.install("com.example.chat", "Chat", 10103, true);
        List<AppFlowState> states = FlowStatManager.getAppStates(Apps.context());
        for (AppFlowState state : states) {
            // Only News gets dataChecked and Chat stays false, so boot should produce exactly one
            // uid rule.
            state.dataChecked = state.pkgName.equals("com.example.news");
        }
        FlowStatManager.getInstance(Apps.context()).saveAppCheckStates(states);
        FirewallSettings.setEnabled(Apps.context(), true);
        Apps.reset();
    }

    private static List<String> uidRules() throws Exception {
        // Idling first makes rules issued from queued work part of the count.
        Host.idleAll();
        List<String> rules = new ArrayList<>();
        for (String command : Su.commands()) {
            if (command.contains("--uid-owner")) {
                // Keeps the text after the first space, which drops the leading word so the rest
                // matches the assertions' "-A ..." form; a string with no space is kept whole,
                // since indexOf gives -1 and substring(0) is the whole string.
                rules.add(command.substring(command.indexOf(' ') + 1));
            }
        }
        return rules;
    }

    @Test
    public void bootAppliesTheStoredRules() throws Exception {
        Apps.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<String> rules = uidRules();
        assertEquals(1, rules.size());
        // An iptables append to chain hinet-3g that matches owner uid 10101 (News) and jumps to
        // hinet-reject, which is the one app blocked on mobile in setUp.
        assertTrue(rules.contains("-A hinet-3g -m owner --uid-owner 10101 -j hinet-reject"));
    }

    @Test
    public void upgradeReappliesTheRulesOnce() throws Exception {
        new InitialNewVersionHelper(Apps.context()).start();
        assertEquals(1, uidRules().size());
        // After Su.reset, a second start of the helper must add no uid rules at all.
        Su.reset();
        new InitialNewVersionHelper(Apps.context()).start();
        assertEquals(0, uidRules().size());
    }
}
