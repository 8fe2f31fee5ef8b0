/*
 * Activates the device through CloudUserApi.activate on the background handler and builds a notice
 * dialog whose text depends on the reply. It passes the dialog to ShowDialogTask on the UI thread,
 * and FinishOnClickListener closes the guide screen on OK after a success.
 */
package net.ixtano.common.user.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import net.ixtano.common.user.ApiResult;
import net.ixtano.common.user.CloudUserApi;
import net.ixtano.hinet.R;

final class ShowInfoTask implements Runnable {

	final AppActGuideActivity activity;

	private final ProgressDialog dialog;

	ShowInfoTask(AppActGuideActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void run() {
		ApiResult activateResult = CloudUserApi.activate(activity.app);
		AlertDialog.Builder builder;
		if (activateResult.code == 0) {
			builder = new AlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.tip_notice))
					.setMessage(activity.getString(R.string.tip_activate_success));
			// On success the reply's message is stored as the VIP username; on failure it is
			// appended to the failure tip.
			CloudUserApi.saveVipUsername(activity.app, activateResult.message);
		} else {
			builder = new AlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.tip_notice))
					.setMessage(activity.getString(R.string.tip_activate_fail) + activateResult.message);
		}
		builder.setPositiveButton(activity.getString(android.R.string.ok),
				new FinishOnClickListener(this, activateResult));
		activity.runOnUiThread(new ShowDialogTask(this, dialog, builder));
	}
}
