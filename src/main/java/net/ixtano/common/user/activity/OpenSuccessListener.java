/*
 * OK handler for the order result dialog: after closing it, it opens the final success screen only
 * when CloudUserApi.isVip reports a VIP account.
 */
package net.ixtano.common.user.activity;

import android.content.DialogInterface;
import android.content.Intent;

import net.ixtano.common.user.CloudUserApi;

final class OpenSuccessListener implements DialogInterface.OnClickListener {
	
	final AppActGuideActivity activity;

	OpenSuccessListener(AppActGuideActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (CloudUserApi.isVip(activity)) {
			Intent intent = new Intent(activity, AppActSuccess2Activity.class);
			activity.startActivity(intent);
		}
	}
}
