package net.ixtano.common.backup;

/**
 * Progress and result calls arrive on the UI thread. restartApp is called only after a successful
 * restore.
 */
public interface BackupCallback {
	void restartApp();
	
	void showToast(String msg);
	
	void notifyBackupStart(String msg);
	
	void notifyBackupEnd(String msg);
}
