/*
 * A dialog click listener that finishes the given activity whichever button is pressed;
 * showExitConfirm uses it for its quit button.
 */
package net.ixtano.hinet.common;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	FinishClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		activity.finish();
	}
}
