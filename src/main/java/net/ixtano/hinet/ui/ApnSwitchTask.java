/*
 * The work runs in onRootGranted, which RootAccessHandler calls back with a context. TabFlow's
 * apnSwitcher switches the APN first, then the data toggle is redrawn. Any exception from either
 * step goes to handleSecurityError with that context.
 */
package net.ixtano.hinet.ui;

import android.content.Context;

import net.ixtano.hinet.apn.RootAccessHandler;

/**
 * Switches between the NET and WAP APN once root access (or system rights) allows it, then
 * redraws the APN toggle.
 */
final class ApnSwitchTask extends RootAccessHandler {
	final TabFlow tabFlow;

	ApnSwitchTask(TabFlow tabFlow, Context context) {
		super(context);
		this.tabFlow = tabFlow;
	}

	@Override
	public final void onRootGranted(Context context) {
		try {
			tabFlow.apnSwitcher.switchApn();
			// Reloads the current APN, so the toggle shows the one now in use.
			tabFlow.updateDataToggleUI(true);
		} catch (Exception e) {
			RootAccessHandler.handleSecurityError(e, context);
		}
	}
}
