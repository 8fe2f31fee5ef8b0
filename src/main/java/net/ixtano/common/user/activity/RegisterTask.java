/*
 * Runnable that registers an account through CloudUserApi.register and dismisses the progress
 * dialog. On success it returns RESULT_OK with the credentials to the activity that opened the
 * form. On failure it shows the register_fail text followed by the server's message.
 */
package net.ixtano.common.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import net.ixtano.common.user.ApiResult;
import net.ixtano.common.user.CloudUserApi;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

/**
 * Registers the account. On success the form is closed with the new "username" and "password"
 * as its result; otherwise the server's message is shown.
 */
final class RegisterTask implements Runnable {

	final AppRegisterActivity activity;
	private final String username;
	private final String confirmPassword;
	private final String email;
	private final ProgressDialog dialog;
	private final String password;

	RegisterTask(AppRegisterActivity activity, String username, String confirmPassword, String email,
			ProgressDialog dialog, String password) {
		this.activity = activity;
		this.username = username;
		this.confirmPassword = confirmPassword;
		this.email = email;
		this.dialog = dialog;
		this.password = password;
	}

	public final void run() {
		ApiResult result = CloudUserApi.register(activity, username, password, email);
		dialog.dismiss();
		if (result.code == 0) {
			Intent data = new Intent();
			data.putExtra("username", username);
			// The "password" extra is taken from confirmPassword, not from the password sent to
			// the server.
			data.putExtra("password", confirmPassword);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} else {
			// The form stays open, so the user can try again.
			AppHelper.showToast(activity, activity.getString(R.string.register_fail) + result.message);
		}
	}
}
