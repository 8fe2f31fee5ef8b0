/*
 * Dismisses TabConnect's popup, then calls connectHelper.chooseApns with a null argument, so the
 * menu passes no APN choice of its own.
 */
package net.ixtano.hinet.ui;

import android.view.View;

/**
 * "More" popup item: sets up the APNs of the SIM's operator, asking for the type where the
 * operator has several.
 */
final class AutoConfigItemListener implements View.OnClickListener {
	final TabConnect connect;

	AutoConfigItemListener(TabConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void onClick(View view) {
		connect.popupMenu.dismiss();
		connect.connectHelper.chooseApns(null);
	}
}
