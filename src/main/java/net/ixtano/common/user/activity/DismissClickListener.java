/*
 * Cancel handler for the low-balance dialog: it only closes the dialog, and the request is not
 * resent.
 */
package net.ixtano.common.user.activity;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	final AppActGuideActivity activity;

	DismissClickListener(AppActGuideActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
