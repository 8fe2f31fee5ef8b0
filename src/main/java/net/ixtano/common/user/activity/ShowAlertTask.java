package net.ixtano.common.user.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * Creates and shows the result dialog, then dismisses the progress dialog. It must run on the UI
 * thread: a dialog created on another thread handles its buttons there.
 */
final class ShowAlertTask implements Runnable {

	final BuildDialogTask buildTask;
	private final AlertDialog.Builder dialog;
	private final ProgressDialog progress;

	ShowAlertTask(BuildDialogTask buildTask, AlertDialog.Builder dialog,
			ProgressDialog progress) {
		this.buildTask = buildTask;
		this.dialog = dialog;
		this.progress = progress;
	}

	public final void run() {
		this.dialog.create().show();
		this.progress.dismiss();
	}
}
