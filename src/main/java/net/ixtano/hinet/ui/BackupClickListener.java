/*
 * Dialog click handler that, whichever button was pressed, starts a restore through
 * LocalBackupAgentService from the directory FlowPreferences gives as the backup directory.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

import net.ixtano.common.backup.LocalBackupAgentService;
import net.ixtano.hinet.common.FlowPreferences;

final class BackupClickListener implements DialogInterface.OnClickListener {
	final Main main;

	BackupClickListener(Main main) {
		this.main = main;
	}

	public final void onClick(DialogInterface dialog, int which) {
		LocalBackupAgentService.startRestore(main,
				FlowPreferences.getBackupDir());
	}
}
