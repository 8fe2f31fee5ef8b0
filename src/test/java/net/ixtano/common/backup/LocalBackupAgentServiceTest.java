package net.ixtano.common.backup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.os.Process;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.ixtano.common.Strings;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.AppStart;
import net.ixtano.hinet.ui.Main;
import net.ixtano.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalBackupAgentServiceTest {

    private static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void mainOffersTheBackupAndTheServiceRestoresItAndRelaunches() throws Exception {
        Host.setUp();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        File backup = new File(FlowPreferences.getBackupDir());
        File db = write(backup, "databases/stats.db", "metered days");
        File prefs = write(backup, "shared_prefs/net.ixtano.hisurfing_preferences.xml",
                "<map><int name=\"pref_data_flow_settlement_day\" value=\"9\" /></map>");
        // A later start: the splash has had its turns, so Main looks for a backup at once, and the
        // one-time steps, which write the settings, are done.
        AppStart.ranBefore(app);

        Robolectric.buildActivity(Main.class).setup();
        // The start also fetches the splash ad, whose image is saved in the settings once it has
        // come: let that settle before restoring over them.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        AppStart.waitFor(() -> !settings.getString("splash_ad_imgpath", "").isEmpty());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        List<Intent> started = shadowOf(app).getAllStartedServices();
        Intent start = started.get(started.size() - 1);
        assertEquals(LocalBackupAgentService.class.getName(), start.getComponent().getClassName());
        assertEquals(Process.myPid(), start.getIntExtra("extra_pid", 0));

        // The service runs in its own process (":backup"), where the backup factory is new.
        ReflectionHelpers.setStaticField(BackupFactory.class, "instance", null);
        ShadowProcess.clearKilledProcesses();
        Robolectric.buildService(LocalBackupAgentService.class, start).create().startCommand(0, 1);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        File data = app.getFilesDir().getParentFile();
        assertArrayEquals(Files.readAllBytes(db.toPath()), Files.readAllBytes(new File(data, "databases/stats.db").toPath()));
        assertArrayEquals(Files.readAllBytes(prefs.toPath()),
                Files.readAllBytes(new File(data, "shared_prefs/" + prefs.getName()).toPath()));

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), relaunch.getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService("notification");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aFolderTheRestoreCannotMakeIsToldAndTheRestoreEnds() throws Exception {
        Host.setUp();
        Application app = RuntimeEnvironment.getApplication();
        File backup = new File(FlowPreferences.getBackupDir());
        write(backup, "databases/stats.db", "metered days");
        // the app's databases folder cannot be made: its path leads into a file
        File data = app.getFilesDir().getParentFile();
        File databases = new File(data, "databases");
        Files.createSymbolicLink(databases.toPath(), new File(write(data, "taken", "a file"), "databases").toPath());

        // the restore runs on its task's own thread, as on the phone
        Intent start = new Intent(app, LocalBackupAgentService.class).putExtra("extra_backup_path", backup.getPath());
        Robolectric.buildService(LocalBackupAgentService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService("notification");
        // its end: the restore's result in place of its progress
        Host.waitFor(() -> shadowOf(notifications).getNotification(2000) != null && String.valueOf(
                shadowOf(notifications).getNotification(2000).tickerText).startsWith(app.getString(Strings.restore)));
        assertEquals(app.getString(Strings.backup_error, databases), ShadowToast.getTextOfLatestToast());
    }
}
