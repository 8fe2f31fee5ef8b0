package net.ixtano.common.backup;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps dirName under the app data directory to the same name under the backup directory.
 */
public abstract class BackupProvider {

	private File backupDir;
	private Context context;
	private String[] fileNames;
	private String dirName;
	
	BackupProvider(Context ctx, String dirName) {
		this.context = ctx;
		this.dirName = dirName;
	}
	
	/**
	 * The app data directory is the parent of the files dir. For example, /data/data/pkg/files
	 * with "/databases" gives /data/data/pkg/databases.
	 */
	private File getAppDataDir() {
		return new File(context.getFilesDir().getParent() + this.dirName);
	}
	
	private File getBackupDir() {
		return new File(backupDir,this.dirName);
	}
	
	/**
	 * Lists the source: app data for a backup, the backup directory for a restore. A missing or
	 * empty directory gives an empty list, and only direct entries are listed.
	 */
	protected final List listFiles(boolean isBackup) {
		fileNames = (isBackup ? getAppDataDir().list() : getBackupDir().list());
		File dir = isBackup ? getAppDataDir() : getBackupDir();
		List files = new ArrayList();
		
		if(fileNames != null && fileNames.length > 0) {
			for(String fileName : fileNames) {
				files.add(new File(dir,fileName));
			}
		}
		
		return files;
	}
	
	protected final void setBackupDir(File backupDir) {
		this.backupDir = backupDir;
	}
	
	/**
	 * The destination, which is the opposite side from listFiles.
	 */
	protected final File getDir(boolean isBackup) {
		return (isBackup ? getBackupDir() : getAppDataDir());
	}
}
