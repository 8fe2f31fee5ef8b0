package net.ixtano.common.backup;

import android.content.Context;

/**
 * Copies the app data "/shared_prefs" directory to and from the backup directory.
 */
public final class SharedPrefsBackup extends BackupProvider{

	static String SHARED_PREFS_PATH = "/shared_prefs";
	
	public SharedPrefsBackup(Context ctx) {
		super(ctx, SHARED_PREFS_PATH);
	}

}
