/*
 * Places an order through CloudUserApi.placeOrder on the background handler and turns the reply
 * into a title, a message and one or two buttons. It hands the builder to ShowAlertTask on the UI
 * thread. Codes 0 and 1 also save the request's username as the VIP name.
 */
package net.ixtano.common.user.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import net.ixtano.common.user.AccountRequest;
import net.ixtano.common.user.ApiResult;
import net.ixtano.common.user.CloudUserApi;
import net.ixtano.hinet.R;

final class BuildDialogTask implements Runnable {

	final AppActGuideActivity activity;
	private final ProgressDialog dialog;
	private final AccountRequest request;

	BuildDialogTask(AppActGuideActivity activity, AccountRequest request,
			ProgressDialog dialog) {
		this.activity = activity;
		this.request = request;
		this.dialog = dialog;
	}

	public final void run() {
		ApiResult orderResult = CloudUserApi.placeOrder(request);
		// The server's message is the default body; only code -21 keeps it unchanged, paired with
		// a failure title.
		String message = orderResult.message;
		String title = activity.getString(R.string.app_vip_apply);
		int buttonCount = 1;
		// For example, code 2 keeps the default title, fills the balance tip with credit and
		// amount, and gets OK plus Cancel; every other code gets a single OK.
		switch (orderResult.code) {
		case 0:
			title = activity.getString(R.string.app_vip_apply_success);
			message = activity.getString(R.string.tip_vip_order_success, orderResult.balance);
			CloudUserApi.saveVipUsername(activity, request.username);
			break;
		case 1:
			buttonCount = 1;
			title = activity.getString(R.string.app_vip_apply_success);
			message = activity.getString(R.string.app_vip_already_vip, activity.getString(R.string.vip), activity.getString(R.string.vip));
			
			CloudUserApi.saveVipUsername(activity, request.username);
			break;
		case 2:
			buttonCount = 2;
			message = activity.getString(R.string.tip_balance_not_enough, activity.getString(R.string.vip), orderResult.credit, orderResult.amount);
			break;
		case -21:
			buttonCount = 1;
			title = activity.getString(R.string.app_vip_activation_fail);
			break;
		default:
			buttonCount = 1;
			title = activity.getString(R.string.app_vip_apply_failed);
			message = activity.getString(R.string.tip_vip_order_fail, orderResult.message);
			break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(
				title).setMessage(message);
		// With two buttons, OK resubmits through SubmitClickListener. With one,
		// OpenSuccessListener opens the final screen only for a VIP account.
		if (buttonCount == 2) {
			builder.setPositiveButton(activity.getString(android.R.string.ok),
					new SubmitClickListener(activity, request));
			builder.setNegativeButton(activity.getString(android.R.string.cancel),
					new DismissClickListener(activity));
		} else {
			builder.setPositiveButton(activity.getString(android.R.string.ok),
					new OpenSuccessListener(activity));
		}
		activity.runOnUiThread(new ShowAlertTask(this, builder, dialog));
	}
}
