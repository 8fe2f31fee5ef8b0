/*
 * Checks PackageStateChanger and RootChecker's shell against the Su test helper. commands() lists
 * what went through su, and deny() makes su refuse. canSU's probe shows up as the command "id"
 * before any real command. setPackState reads the component's current enabled setting from the
 * package manager and sends the opposite pm command through su.
 */
package net.ixtano.common.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import net.ixtano.hinet.common.CommandResult;
import net.ixtano.hinet.common.RootChecker;
import net.ixtano.hinet.ui.TabSmart;
import net.ixtano.testing.Host;
import net.ixtano.testing.Su;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The root shell through su: root found, commands run, a long output read whole, a refused su reported as no root. */
@RunWith(RobolectricTestRunner.class)
public class PackageStateChangerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void rootedPhoneRunsCommandsThroughSu() throws Exception {
        assertTrue(PackageStateChanger.canSU());
        CommandResult result = PackageStateChanger.runCommand("pm grant net.ixtano.hisurfing android.permission.WRITE_SECURE_SETTINGS");
        assertTrue(result.isSuccess());
        // "id" is the probe from canSU; the grant follows it as the second command.
        assertEquals(List.of("id", "pm grant net.ixtano.hisurfing android.permission.WRITE_SECURE_SETTINGS"), Su.commands());
    }

    @Test(timeout = 60000)
    public void outputLongerThanThePipeHoldsIsReadWhole() throws Exception {
        // If the shell waited for the process to exit before reading, 30000 lines would fill the
        // pipe and block the child, and the 60 s timeout would turn that hang into a failure.
        CommandResult result = new RootChecker().shShell.run("seq 1 30000");
        assertTrue(result.isSuccess());
        assertTrue(result.output.endsWith("\n30000"));
    }

    @Test
    public void refusedSuIsNoRoot() throws Exception {
        Su.deny();
        assertFalse(PackageStateChanger.canSU());
        CommandResult result = PackageStateChanger.runCommand("reboot");
        assertFalse(result.isSuccess());
        // No command reached su, not even the "id" probe.
        assertTrue(Su.commands().isEmpty());
    }

    @Test
    public void setPackStateFlipsTheCurrentState() throws Exception {
        PackageStateChanger changer = PackageStateChanger.getInstance(context);
        ComponentName smart = new ComponentName(context, TabSmart.class);
        // A component in its default, enabled state gets "pm disable".
        assertTrue(changer.setPackState(smart).success);
        // Disabling the component directly makes the next call flip it back with "pm enable".
        context.getPackageManager().setComponentEnabledSetting(smart, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        changer.setPackState(smart);
        // a package not installed counts as disabled
        PackageStateResult result = changer.setPackState(new ComponentName("net.ixtano.hitask", ""));
        assertTrue(result.success);
        assertEquals(List.of("pm disable net.ixtano.hisurfing/net.ixtano.hinet.ui.TabSmart",
                "pm enable net.ixtano.hisurfing/net.ixtano.hinet.ui.TabSmart", "pm enable net.ixtano.hitask"), Su.commands());
    }
}
