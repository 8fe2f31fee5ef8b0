/*
 * Finishes the owning DialogActivity whenever the dialog it is registered on is dismissed.
 */
package net.ixtano.hinet.widget;

import android.content.DialogInterface;

/**
 * Dismiss listener that closes the activity
 *
 */
final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	
	final DialogActivity activity;

	FinishOnDismissListener(final DialogActivity activity) {
		this.activity = activity;
    }

	@Override
    public final void onDismiss(final DialogInterface dialog) {
        activity.finish();
    }
}
