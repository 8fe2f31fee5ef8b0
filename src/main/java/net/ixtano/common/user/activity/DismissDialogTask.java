/*
 * Posted to the UI thread by BindAccountTask to close its progress dialog after the reply is
 * handled.
 */
package net.ixtano.common.user.activity;

import android.app.ProgressDialog;

final class DismissDialogTask implements Runnable {
	
	final BindAccountTask bindTask;
	private final ProgressDialog dialog;

	DismissDialogTask(BindAccountTask task, ProgressDialog dialog) {
		this.bindTask = task;
		this.dialog = dialog;
	}

	public final void run() {
		dialog.dismiss();
	}
}
