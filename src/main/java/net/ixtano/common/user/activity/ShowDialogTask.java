/*
 * Runs on the UI thread for ShowInfoTask: it dismisses the progress dialog, then creates and shows
 * the activation result dialog from the prepared builder.
 */
package net.ixtano.common.user.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;

final class ShowDialogTask implements Runnable {
	
	final ShowInfoTask infoTask;
	private final ProgressDialog dialog;
	private final AlertDialog.Builder builder;

	ShowDialogTask(ShowInfoTask infoTask, ProgressDialog dialog, AlertDialog.Builder builder) {
		this.infoTask = infoTask;
		this.dialog = dialog;
		this.builder = builder;
	}

	public final void run() {
		dialog.dismiss();
		this.builder.create().show();
	}
}
