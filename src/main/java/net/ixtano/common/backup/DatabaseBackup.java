package net.ixtano.common.backup;

import android.content.Context;

/**
 * Copies the app data "/databases" directory to and from the same name under the backup directory.
 */
public final class DatabaseBackup extends BackupProvider{

	static String DATABASES_PATH = "/databases";
	
	public DatabaseBackup(Context ctx) {
		super(ctx, DATABASES_PATH);
	}

}
