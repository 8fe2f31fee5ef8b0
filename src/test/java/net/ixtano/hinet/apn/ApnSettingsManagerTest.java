/*
 * Drives ApnSettingsManager's APN choice, backup, reset and restore on a real activity and checks
 * the APN table and the toast each call leaves. Every call goes through run, which waits for the
 * manager's background handler before the toast is looked for, so each check follows the work it
 * depends on.
 */
package net.ixtano.hinet.apn;

import static net.ixtano.hinet.apn.ApnFixture.addApn;
import static net.ixtano.hinet.apn.ApnFixture.apnNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;

import net.ixtano.hinet.R;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calls TabConnect's "more" items and the tips make, on a screen as they do. */
@RunWith(RobolectricTestRunner.class)
public class ApnSettingsManagerTest {
    /**
     * The application context: the fixture reads and writes APNs through it, and the expected
     * toast texts come from its resources.
     */
    private Application ctx;
    private ApnSettingsManager manager;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        ctx = RuntimeEnvironment.getApplication();
        ApnFixture.phone(ctx, "46001");
        // The manager is given a started activity rather than the application, since its calls can
        // raise dialogs that the tests then press.
        manager = new ApnSettingsManager(Robolectric.setupActivity(Activity.class));
    }

    /**
     * Runs one manager call, lets the named handler thread drain, then formats the expected
     * resource text with args (for example msg_apn_backup_success with 2) and asserts that this
     * exact text was toasted; the assertion message is the expected text, so a failure shows what
     * was missing.
     */
    private void run(Runnable call, int message, Object... args) {
        call.run();
        ApnFixture.idle("Slow Handler For ApnSettingManager");
        String text = MessageFormat.format(ctx.getString(message), args);
        assertTrue(text, ApnFixture.toasts().contains(text));
    }

    @Test
    public void autoSetupReplacesApnsWithTheChosenNetwork() {
        addApn(ctx, "46001", "old", "default", "");
        run(() -> {
            // A null operator makes the manager fall back on the SIM's operator set in setUp; the
            // dialog it raises is answered with the second button, and the one old entry must give
            // way to the chosen network's three APNs.
            manager.chooseApns(null);
            ApnFixture.press(android.R.id.button2);
        }, R.string.message_apn_changed);
        assertEquals("3gnet,3gwap,3gwap", apnNames(ctx));
    }

    @Test
    public void backupResetAndRestore() {
        addApn(ctx, "46001", "uninet", "default", "");
        addApn(ctx, "46001", "uniwap", "default", "10.0.0.172");
        // The success toast carries the number of APNs saved, two here.
        run(manager::backupApns, R.string.msg_apn_backup_success, 2);
        run(manager::resetApns, R.string.message_apn_reseted);
        // After a reset the table is empty, so apnNames yields an empty string.
        assertEquals("", apnNames(ctx));
        run(manager::restoreApns, R.string.msg_restore_apn_success);
        assertEquals("uninet,uniwap", apnNames(ctx));
    }

    @Test
    public void restoreOfACutShortBackupKeepsTheApns() throws Exception {
        addApn(ctx, "46001", "uninet", "default", "");
        File file = new File(manager.backupFile);
        // The backup directory may not exist yet in a fresh test sandbox.
        file.getParentFile().mkdirs();
        // The XML stops inside an element, so parsing it must fail partway.
        Files.write(file.toPath(), "<apns><apn name=\"uniwap\"".getBytes("UTF-8"));
        // The failed restore reports an error and must leave the existing APN in place rather than
        // half-replace it.
        run(manager::restoreApns, R.string.root_error_set_apn);
        assertEquals("uninet", apnNames(ctx));
    }

    @Test
    public void chosenOperatorsApnsWithoutASim() throws Exception {
        // An empty operator stands for no SIM; naming the operator explicitly must still install
        // its APNs.
        ApnFixture.phone(ctx, "");
        run(() -> manager.chooseApns("46000"), R.string.message_apn_changed);
        assertTrue(apnNames(ctx), apnNames(ctx).startsWith("cmnet"));
    }

    @Test
    public void nothingToBackUpOrRestoreOrNoOperator() throws Exception {
        // Nothing has been backed up yet, and then there is no APN to back up; after that, with no
        // SIM, a null operator leaves the manager nothing to fall back on.
        run(manager::restoreApns, R.string.can_not_find_apn_backup);
        run(manager::backupApns, R.string.msg_no_apn_found);
        ApnFixture.phone(ctx, "");
        run(() -> manager.chooseApns(null), R.string.message_no_operator);
    }
}
