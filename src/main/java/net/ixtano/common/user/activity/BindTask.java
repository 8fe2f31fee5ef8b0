/*
 * Runnable that binds the device's VIP status to the entered account through CloudUserApi.bind and
 * dismisses the progress dialog. On success it saves the name and moves on to
 * AppActSuccess2Activity; otherwise it shows a failure toast.
 */
package net.ixtano.common.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;

import net.ixtano.common.user.ApiResult;
import net.ixtano.common.user.CloudUserApi;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

/**
 * Binds the VIP status to the entered account. On success the account name is stored and the
 * user goes on to Success2; otherwise the server's message is shown.
 */
final class BindTask implements Runnable {

	final AppActSuccess1Activity activity;
	private final String username;
	private final String password;
	private final ProgressDialog dialog;

	BindTask(AppActSuccess1Activity activity, String username, String password, ProgressDialog dialog) {
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.dialog = dialog;
	}

	public final void run() {
		ApiResult result = CloudUserApi.bind(activity, username, password);
		// bind reports every failure as a result and never throws, so the dismiss below is always
		// reached.
		dialog.dismiss();
		if (result.code == 0) {
			// Saving also sets the VIP flag, so isVip turns true from here on.
			CloudUserApi.saveVipUsername(activity, username);
			AppHelper.showToast(activity, activity.getString(R.string.register_bind_success));
			activity.startActivity(new Intent(activity, AppActSuccess2Activity.class));
			activity.finish();
		} else {
			AppHelper.showToast(activity, activity.getString(R.string.register_bind_fail) + result.message);
		}
	}
}
