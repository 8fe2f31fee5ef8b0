/*
 * Dismisses TabConnect's popup, then starts TabSetting with TabConnect as the context. No extra is
 * added to the intent, and the clicked view is not read.
 */
package net.ixtano.hinet.ui;

import android.content.Intent;
import android.view.View;

/**
 * "More" popup item: opens the settings, where the daily and package warning thresholds are set.
 */
final class SpeedThresholdItemListener implements View.OnClickListener {
	final TabConnect connect;

	SpeedThresholdItemListener(TabConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void onClick(View view) {
		connect.popupMenu.dismiss();
		connect.startActivity(new Intent(connect, TabSetting.class));
	}
}
