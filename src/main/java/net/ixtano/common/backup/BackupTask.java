package net.ixtano.common.backup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.List;

import net.ixtano.common.Strings;
import net.ixtano.common.util.PreferenceHelper;

/**
 * With isBackup, copies each provider's files from app data to the backup directory; otherwise it
 * copies them back. The result is a message string for the callback.
 */
final class BackupTask extends AsyncTask{
	final BackupManager manager;
	private boolean success;
	private boolean isBackup;
	
	public BackupTask(BackupManager manager,boolean isBackup) {
		super();
		this.manager = manager;
		this.isBackup = isBackup;
	}
	
	private String doBackup() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			publishProgress(new String[]{((Context)manager.contextRef.get()).getString((isBackup) ? Strings.backup_in_progress : Strings.restoring_backup)});
			if(isBackup) {
				PreferenceHelper prefs = new PreferenceHelper((Context)manager.contextRef.get());
				// The backup time is stored before any file is copied, so it is kept even when the
				// copy fails.
				prefs.putLong(BackupManager.BACKUP_DATE_KEY,Calendar.getInstance().getTimeInMillis());
			}
			
			String dirError = null;
			for(BackupProvider provider : (List<BackupProvider>)this.manager.providers) {
				List files = provider.listFiles(isBackup);
				File dir = provider.getDir(isBackup);
				// If the target directory cannot be created, the user is told (on the UI thread, as a
				// toast needs), that provider's files are skipped and the run ends as a failure.
				if(!dir.exists()) {
					dir.mkdirs();
				}
				
				if(dir.exists()) {
					for(File file : (List<File>)files) {
						try {
							// Files keep their names and overwrite existing ones. The first
							// IOException ends the whole run and leaves earlier copies in place.
							copyFile(file, new File(dir,file.getName()));
						} catch (IOException e) {
							e.printStackTrace();
							return buildResultMessage(false,e.toString());
						}
					}
				} else {
					final String error = ((Context)manager.contextRef.get()).getString(Strings.backup_error, dir);
					dirError = error;
					if(manager.callback!= null) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								manager.callback.showToast(error);
							}
						});
					}
				}
			}
			
			return (dirError == null) ? buildResultMessage(true,"") : buildResultMessage(false,dirError);
			
		}
		else {
			return buildResultMessage(false,((Context)manager.contextRef.get()).getString(Strings.backup_error_no_sd_card));
		}
	}
	
	/**
	 * Also sets success, which onPostExecute reads. A successful restore adds backup_restart after
	 * the success text.
	 */
	private String buildResultMessage (boolean succeeded, String error) {
		success = succeeded;
		StringBuilder sb = new StringBuilder(((Context)manager.contextRef.get()).getString( (isBackup) ? Strings.backup : Strings.restore));
		sb.append(succeeded ? 
				((Context)manager.contextRef.get()).getString(Strings.successful) : 
					((Context)manager.contextRef.get()).getString(Strings.failed) + "" + "" + "\uff0c" + error);
			
		if(succeeded && manager.ready) {
			if(!isBackup) {
				sb.append("\uff0c")
				  .append(((Context)manager.contextRef.get()).getString(Strings.backup_restart));
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Copies in 500 × 1024 = 512000-byte chunks until read returns -1.
	 */
	private static boolean copyFile(File src, File dst) throws IOException
{
		FileInputStream inStream = new FileInputStream(src);
		FileOutputStream outStream = new FileOutputStream(dst);
		FileChannel inChannel = inStream.getChannel();
		FileChannel outChannel = outStream.getChannel();
		
		final ByteBuffer buffer = ByteBuffer.allocate(500 * 1024);
		while(true) {
			buffer.clear();
			if(inChannel.read(buffer) == -1) {
				break;
			}
			buffer.flip();
			outChannel.write(buffer);
		}
		inStream.close();
		outStream.close();
		return true;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return doBackup();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		String resultStr = (String) result;
		if(manager.callback != null) {
			manager.callback.notifyBackupEnd(resultStr);
		}
		
		// After a backup, the bound preference summary is refreshed to show the new date.
		if(isBackup && manager.preference != null) {
			manager.preference.setSummary(manager.getLastBackupText(manager.preference.getSummary()));
		}
		
		// Any restore, successful or not, sets the checked flag, so needsBackup returns false
		// afterwards.
		if(!isBackup) {
			manager.markBackupChecked();
		}
		
		if(!isBackup && success && manager.ready) {
			// The Handler is created on the UI thread here, so the restart runs there 3 s later.
			new Handler().postDelayed(new RestartRunnable(this),3000);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Object... progress) {
		String[] resultMsg = (String[]) progress;
		if(this.manager.callback != null) {
			manager.callback.notifyBackupStart(resultMsg[0]);
		}
	}
	
}
