/*
 * OK handler for the activation dialog from ShowInfoTask: it closes the dialog and, only after a
 * reply with code 0, also finishes the guide activity.
 */
package net.ixtano.common.user.activity;

import android.content.DialogInterface;

import net.ixtano.common.user.ApiResult;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	
	final ShowInfoTask task;
	private final ApiResult result;

	FinishOnClickListener(ShowInfoTask task, ApiResult result) {
		this.task = task;
		this.result = result;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (result.code == 0) {
			task.activity.finish();
		}
	}
}
