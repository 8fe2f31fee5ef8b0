/*
 * OK handler for the low-balance dialog: it switches the same AccountRequest from query to submit
 * and sends it again through submitRequest, which shows a new progress dialog.
 */
package net.ixtano.common.user.activity;

import android.content.DialogInterface;

import net.ixtano.common.user.AccountRequest;

final class SubmitClickListener implements DialogInterface.OnClickListener {

	final AppActGuideActivity activity;
	private final AccountRequest request;

	SubmitClickListener(AppActGuideActivity activity, AccountRequest request) {
		this.activity = activity;
		this.request = request;
	}

	public final void onClick(DialogInterface dialog, int which) {
		request.action = "submit";
		this.activity.submitRequest(request);
	}
}
