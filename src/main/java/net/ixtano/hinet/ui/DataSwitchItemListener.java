/*
 * Dismisses TabConnect's popup, then builds a new DataSwitcher on TabConnect for each click. It
 * calls toggleData, so no switcher outlives one click.
 */
package net.ixtano.hinet.ui;

import android.view.View;

import net.ixtano.hinet.apn.DataSwitcher;

/**
 * "More" popup item: turns mobile data on when it is off and off when it is on.
 */
final class DataSwitchItemListener implements View.OnClickListener {
	final TabConnect connect;

	DataSwitchItemListener(TabConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void onClick(View view) {
		connect.popupMenu.dismiss();
		new DataSwitcher(connect).toggleData();
	}
}
