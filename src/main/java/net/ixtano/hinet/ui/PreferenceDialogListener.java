/*
 * Dialog handler that uses the backup flag to choose between two paths. One binds the given
 * preference's summary to the backup helper and then starts a backup; the other starts a restore.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;
import android.preference.Preference;

import net.ixtano.hinet.common.AppHelper;

final class PreferenceDialogListener implements DialogInterface.OnClickListener {
	final TabSetting settings;
	private final boolean backup;
	private final Preference preference;

	PreferenceDialogListener(TabSetting setting, boolean backup, Preference preference) {
		this.settings = setting;
		this.backup = backup;
		this.preference = preference;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// Any Exception from either path becomes a long toast with its message plus a stack trace,
		// so no Exception escapes onClick.
		try {
			if (backup) {
				// Bound before startBackup so the preference is already attached when the backup
				// begins.
				settings.backupHelper.bindSummary(preference);
				settings.backupHelper.startBackup();
			} else {
				settings.backupHelper.startRestore();
			}
		} catch (Exception e) {
			AppHelper.showLongToast(settings.getApplicationContext(), e.getMessage());
			e.printStackTrace();
		}
	}
}
