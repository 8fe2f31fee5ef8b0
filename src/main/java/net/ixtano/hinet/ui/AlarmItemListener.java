/*
 * Dismisses TabConnect's popup menu first, then starts TabSmart with TabConnect as the launching
 * context. The clicked view is not read.
 */
package net.ixtano.hinet.ui;

import android.content.Intent;
import android.view.View;

/**
 * "More" popup item: opens the smart screen with the daily scheduled switches.
 */
final class AlarmItemListener implements View.OnClickListener {
	final TabConnect connect;

	AlarmItemListener(TabConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void onClick(View view) {
		connect.popupMenu.dismiss();
		connect.startActivity(new Intent(connect, TabSmart.class));
	}
}
