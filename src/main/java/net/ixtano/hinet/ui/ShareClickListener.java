/*
 * Click handler that hands Main to AppHelper.shareApp, whichever view was clicked.
 */
package net.ixtano.hinet.ui;

import android.view.View;

import net.ixtano.hinet.common.AppHelper;

final class ShareClickListener implements View.OnClickListener {
	final Main main;

	ShareClickListener(Main main) {
		this.main = main;
	}

	public final void onClick(View view) {
		AppHelper.shareApp(main);
	}
}
