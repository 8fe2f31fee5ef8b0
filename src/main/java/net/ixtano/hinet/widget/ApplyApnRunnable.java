/*
 * Switches the APN for a DialogActivity by clearing stored APN state, applying the APN named by
 * key, then recording the new last-APN record and saved state. An exception in any step shows an
 * error toast instead.
 */
package net.ixtano.hinet.widget;

import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.ApnHelper;
import net.ixtano.hinet.common.AppHelper;

/**
 * Runnable helper for applying apn
 *
 */
final class ApplyApnRunnable implements Runnable {
	
	final DialogActivity activity;
	
	private final String key;

	ApplyApnRunnable(final DialogActivity activity, final String key) {
		this.activity = activity;
		this.key = key;
    }

	@Override
    public final void run() {
	    try {
			ApnHelper.clearStoredState(activity);
			activity.applyApn(this.key);
			ApnHelper.initLastApnRecord(activity);
			ApnHelper.saveStateIfAbsent(activity);
	    } catch (final Exception e) {
	    	AppHelper.showToast(activity, activity.getString(R.string.apn_error));
	    }
		// Runs after success and after a caught exception alike, so the dialog activity closes
		// either way.
		activity.finish();
    }
}
