package net.ixtano.common.backup;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import net.ixtano.common.Strings;
import net.ixtano.common.util.NotificationHelper;

/**
 * Restores a backup from a service. The process id in the start intent is killed first, so the
 * restore runs after the caller is gone. This service then receives the BackupCallback progress,
 * result and restart calls.
 */
public class LocalBackupAgentService extends Service implements BackupCallback{

	private NotificationHelper notifier;
	private int iconId;
	private String backupPath;
	
	public static final boolean supportsApi17 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	public static final boolean supportsApi16 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	public static final boolean isXiaomi = Build.MANUFACTURER.contains("Xiaomi");
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		notifier = new NotificationHelper(this);
		// A missing pid extra gives 0.
		int pId = intent.getIntExtra("extra_pid", 0);
		iconId = intent.getIntExtra("extra_icon", 0);
		backupPath = intent.getStringExtra("extra_backup_path");
		
		 android.os.Process.killProcess(pId);
		
		 // Devices below API 16 get the intent-based notification variant. notifyBackupStart and
		 // notifyBackupEnd make the same choice.
		 if(supportsApi16) {
			 notifier.showNotification(iconId, getString(Strings.restoring_backup),
					 getString(Strings.restoring_backup),getString(Strings.restoring_backup));
		 } else {
			 notifier.showIntentNotification(new Intent(), iconId, getString(Strings.restoring_backup),
					 getString(Strings.restoring_backup));
		 }
		 
		// The factory keeps the context from its first getInstance call, so callbacks go to that
		// context. That is this service only if it was the first caller.
		BackupManager mgr = BackupFactory.getInstance(this).createBackup(backupPath);
		try {
			// Blocks this call for 3 s before starting the restore. The restore itself runs in an
			// AsyncTask, so copy errors are reported through the callback rather than caught here.
			Thread.sleep(3000);
			mgr.startRestore();
		} catch (Exception e) {
			e.printStackTrace();
			showToast(e.toString());
		}
		// The system does not restart the service on its own if it is killed.
		return START_NOT_STICKY;
	}
	
	/**
	 * Puts the caller's own process id in the intent, so that process is killed when the service
	 * starts.
	 */
	public static void startRestore(final Context ctx, final String backupPath) {
				final Intent intent = new Intent(ctx, LocalBackupAgentService.class);
				intent.putExtra("extra_pid", android.os.Process.myPid());
				intent.putExtra("extra_icon",2130837710);
				intent.putExtra("extra_backup_path",backupPath);
				ctx.startService(intent);
	}

	@Override
	public void restartApp() {
		// Relaunches the app, then after 3 s removes the notification and kills this process.
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		try {
			Thread.sleep(3000);
			notifier.cancel();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showToast(final String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void notifyBackupStart(String text) {
		 if(supportsApi16) {
			notifier.showNotification(iconId, text, text, text);
		 } else {
			notifier.showIntentNotification(new Intent(), iconId, text, text);
		 }
	}

	@Override
	public void notifyBackupEnd(String text) {
		 if(supportsApi16) {
			 notifier.showNotification(iconId, text, text, text);
		 } else {
			 notifier.showIntentNotification(new Intent(), iconId, text, text);
		 }
	}

}
