package net.ixtano.common.backup;

import android.content.Context;

import java.io.File;

/**
 * Singleton. The context from the first getInstance call is kept and later contexts are ignored.
 */
public final class BackupFactory {
	private static BackupFactory instance;
	private BackupManager currentBackup;
	private Context context;

	private BackupFactory(final Context context) {
		this.context = context;
	}
	
	public static BackupFactory getInstance(final Context ctx) {
		if(instance == null) {
			instance = new BackupFactory(ctx);
		}
		
		return instance;
	}
	
	/**
	 * Each call builds a new manager with the shared-prefs and databases providers and replaces
	 * currentBackup.
	 */
	public BackupManager createBackup(final String backupDir) {
		 currentBackup = new BackupManager(context, new File(backupDir));
		 currentBackup.addProvider( new SharedPrefsBackup(context));
		 currentBackup.addProvider( new DatabaseBackup(context));
		 return currentBackup;
	}
}
