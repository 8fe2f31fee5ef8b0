/*
 * Exercises WifiPwdMng, which backs up saved Wi-Fi keys to external storage and restores them,
 * opened in backup or restore mode by a boolean extra. setUp saves three networks, home and office
 * secured and cafe open. AsyncTask work runs inline on the calling thread, so a backup or restore
 * finishes within the confirm click and only the main looper needs idling. Host provides the root
 * shell Su, whose commands are recorded or can be denied, and reads the latest toast. Validated
 * and backed-up entries are read back through WifiBackupManager.
 */
package net.ixtano.hinet.wifi;

import static net.ixtano.testing.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import net.ixtano.hinet.R;
import net.ixtano.testing.Host;
import net.ixtano.testing.Su;

@RunWith(RobolectricTestRunner.class)
public class WifiPwdMngTest {
    /**
     * The root shell command expected when keys are read with root; its absence proves the
     * non-root path ran.
     */
    private static final String READ_KEYS = "cat /data/misc/wifi/wpa_supplicant.conf";
    private Context app;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // Runnable::run makes AsyncTask work execute synchronously on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.addNetwork(WifiConnectorTest.saved("home", true));
        wifi.addNetwork(WifiConnectorTest.saved("cafe", false));
        wifi.addNetwork(WifiConnectorTest.saved("office", true));
    }

    /** Opens the screen as TabConnect's backup or restore entry does. */
    private WifiPwdMng open(boolean backup) {
        // "extra_isbackup" set to true opens backup mode and false opens restore mode.
        WifiPwdMng screen = Robolectric.buildActivity(WifiPwdMng.class,
                new Intent(app, WifiPwdMng.class).putExtra("extra_isbackup", backup)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static View row(WifiPwdMng screen, int i) {
        // Builds a new row view from the adapter on each call, not the one shown on screen.
        return screen.adapter.getView(i, null, screen.getListView());
    }

    private static String status(WifiPwdMng screen, int i) {
        return ((TextView) row(screen, i).findViewById(R.id.pwd_status)).getText().toString();
    }

    /** Ticks the rows, then confirms the backup or restore. */
    private static void run(WifiPwdMng screen, int... rows) {
        for (int i : rows) {
            ((CheckBox) row(screen, i).findViewById(R.id.pwd_check)).setChecked(true);
        }
        // The action button opens a confirmation dialog; button1 confirms it, and idling delivers
        // the result and the toast.
        screen.findViewById(R.id.wifi_pwd_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void backupTakesTheKeysFromTheRootedPhoneAndTheNextRunRestoresThem() throws Exception {
        WifiPwdMng backup = open(true);
        // The root tips stay hidden while Su grants root, and all three saved networks are listed.
        assertEquals(View.GONE, backup.findViewById(R.id.wifi_root_tips).getVisibility());
        assertEquals(3, backup.adapter.getCount());
        // With no row ticked, the action opens no dialog.
        backup.findViewById(R.id.wifi_pwd_action).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // Ticks home and cafe; the keys are read through root, the toast reports 2, and home's row
        // shows it has a backup.
        run(backup, 0, 1);
        assertTrue(Su.commands().contains(READ_KEYS));
        assertEquals(app.getString(R.string.wifi_pwd_backup_success, 2), toast());
        assertEquals(app.getString(R.string.wifi_pwdmng_hasbackup), status(backup, 0));

        // Removes every saved network, so the restore must add both backed-up entries again, home
        // with the key read through root.
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            wifi.removeNetwork(config.networkId);
        }
        WifiPwdMng restore = open(false);
        assertEquals(2, restore.adapter.getCount());
        run(restore, 0, 1);
        assertEquals(app.getString(R.string.wifi_pwd_restore_success, 2), toast());
        List<WifiConfiguration> configs = wifi.getConfiguredNetworks();
        assertEquals(2, configs.size());
        assertEquals("\"home\" \"home-secret\"", configs.get(0).SSID + " " + configs.get(0).preSharedKey);
        assertEquals("\"cafe\"", configs.get(1).SSID);
    }

    @Test
    public void withoutRootOnlyKeysValidatedByConnectingAreBackedUp() throws Exception {
        // Root is denied, so only the entry saved through WifiBackupManager, office's key learned
        // by connecting, has a known key.
        Su.deny();
        WifiEntry office = new WifiEntry();
        office.ssid = "office";
        office.securityType = 2;
        office.password = "office-pass";
        new WifiBackupManager(app).save(office);

        WifiPwdMng backup = open(true);
        assertEquals(View.VISIBLE, backup.findViewById(R.id.wifi_root_tips).getVisibility());
        // Home has no validated key, so its row asks to validate and its checkbox is disabled.
        assertEquals(app.getString(R.string.wifi_pwdmng_validate), status(backup, 0));
        assertFalse(row(backup, 0).findViewById(R.id.pwd_check).isEnabled());
        // setChecked still ticks a disabled box, so the one-entry backup shows the screen itself
        // skips home.
        run(backup, 0, 2);
        assertFalse(Su.commands().contains(READ_KEYS));
        List saved = new WifiBackupManager(app).loadBackup();
        assertEquals(1, saved.size());
        assertEquals("office-pass", ((WifiEntry) saved.get(0)).password);
    }

    @Test
    public void withoutSdCardTheScreenCloses() {
        // Without mounted external storage, the screen toasts wifi_sdcard_not_ready and finishes
        // during setup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertTrue(open(true).isFinishing());
        assertEquals(app.getString(R.string.wifi_sdcard_not_ready), toast());
    }

    @Test
    public void wifiOffAgainBringsBackTheNoticeAndItsButton() {
        wifi.setWifiEnabled(false);
        WifiPwdMng screen = open(true);
        View button = screen.findViewById(R.id.wifi_toggle);
        button.performClick();
        // These broadcasts are not sticky and arrive after the screen registered; ending disabled
        // brings back the notice and re-enables the toggle.
        for (int state : new int[] {WifiManager.WIFI_STATE_ENABLED, WifiManager.WIFI_STATE_DISABLED}) {
            app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, screen.wifiDisabledView.getVisibility());
        assertTrue(button.isEnabled());
    }

    @Test
    public void cardInfoWithoutThePhonesCardFindsNoCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // StorageUtils reports the external card as unmounted when external storage is unmounted.
        assertFalse(StorageUtils.getStorageInfo(StorageType.EXT_SDCARD).mounted);
    }
}
