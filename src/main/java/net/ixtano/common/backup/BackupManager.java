package net.ixtano.common.backup;

import android.content.Context;
import android.preference.Preference;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.ixtano.common.Strings;
import net.ixtano.common.util.LogUtils;
import net.ixtano.common.util.PreferenceHelper;

/**
 * Holds the providers and runs backup or restore through BackupTask. The context is held weakly
 * and must implement BackupCallback.
 */
public final class BackupManager {

	static String BACKUP_DATE_KEY = "pref_backup_date";
	
	WeakReference contextRef;
	List providers;
	Preference preference;
	boolean ready;
	
	private PreferenceHelper prefs;
	private static String CHECKED_KEY="pref_backup_checked";
	
	BackupCallback callback;

	private File backupDir;
	
	/**
	 * Provides advanced callback so the Activity can update it's UI on backup/root
	 * @param ctx			required for package path and strings; must implement BackupCallback
	 * @param backupDir		directory to backup to, also used to find files
	 */
	public BackupManager(Context ctx, File backupDir) {
		super();
		try {
			contextRef = new WeakReference(ctx);
			providers = new ArrayList();
			this.backupDir = backupDir;
			// A context that is not a BackupCallback throws ClassCastException here, which is
			// rethrown as IllegalArgumentException. In that case ready is never set.
			callback = (BackupCallback) contextRef.get();
			ready = true;
			prefs = new PreferenceHelper((Context)contextRef.get());
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Must implement LocalBackupAgentCallBack interface");
		}
	}
	
	/**
	 * Returns originalText unchanged until a backup time above 0 has been stored. Otherwise it
	 * returns backup_date filled with that time.
	 */
	public CharSequence getLastBackupText(CharSequence originalText) {
		CharSequence result = originalText;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		PreferenceHelper prefs = new PreferenceHelper((Context)contextRef.get());
		long backupDate = prefs.getLong(BACKUP_DATE_KEY);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(backupDate);
		if(backupDate > 0) {
			result = ((Context)contextRef.get()).getString(Strings.backup_date,sdf.format(c.getTime()));
		}
		return result;
	}
	
	public void startBackup() {
		new BackupTask(this,true).execute();
	}
	
	public void bindSummary(Preference preference) {
		this.preference = preference;
		preference.setSummary(getLastBackupText(preference.getSummary()));
	}
	
	/**
	 * Each provider takes this manager's backup directory, so providers must be added after
	 * construction.
	 */
	public void addProvider(BackupProvider provider) {
		provider.setBackupDir(backupDir);
		providers.add(provider);
	}
	
	public void startRestore() {
		new BackupTask(this,false).execute();
	}
	
	/**
	 * Only a call made while the checked flag is unset can return true, because the flag is
	 * written before the providers are scanned. It then returns true if any provider has files in
	 * the backup directory.
	 */
	public boolean needsBackup() {
		boolean result = prefs.getBoolean(CHECKED_KEY,false);
		
		if(!result) {
			markBackupChecked();
		}
		
		LogUtils.debug(this, "result::" + result, null);
		
		if(!result) {
			for( BackupProvider provider : (List<BackupProvider>)providers) {
				List list = provider.listFiles(false);
				if(!list.isEmpty()) {
					return true;
				}
			}
			
			return false;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns whether the flag was stored.
	 */
	public boolean markBackupChecked() {
		boolean result = prefs.putBoolean(CHECKED_KEY,true);
		LogUtils.debug(this, "setCheckedBackup::" + result, null);
		return result;
	}
}
