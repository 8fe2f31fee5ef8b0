package net.ixtano.common.user.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * Shows the result dialog and then dismisses the progress dialog. It must run on the UI thread.
 */
final class ShowAlertTask implements Runnable {

	final BuildDialogTask buildTask;
	private final AlertDialog dialog;
	private final ProgressDialog progress;

	ShowAlertTask(BuildDialogTask buildTask, AlertDialog dialog,
			ProgressDialog progress) {
		this.buildTask = buildTask;
		this.dialog = dialog;
		this.progress = progress;
	}

	public final void run() {
		this.dialog.show();
		this.progress.dismiss();
	}
}
