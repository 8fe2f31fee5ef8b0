/*
 * Serves as both the popup item's click listener and the dialog's item listener. The first click
 * closes the popup and opens a list dialog, and the second runs the chosen APN action through
 * connectHelper.
 */
package net.ixtano.hinet.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import net.ixtano.hinet.R;

/**
 * "More" popup item: offers the APN backup to the SD card, its restore and the APN reset.
 */
final class AdvancedSettingsItemListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final TabConnect connect;

	AdvancedSettingsItemListener(TabConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void onClick(View view) {
		// The popup is dismissed before the dialog opens, so the two are never on screen together.
		connect.popupMenu.dismiss();
		new AlertDialog.Builder(connect).setTitle(R.string.title_advanced_settings)
				.setItems(R.array.apn_advanced_actions, this).show();
	}

	// The items are in the order of the apn_advanced_actions array.
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			connect.connectHelper.backupApns();
			break;
		case 1:
			connect.connectHelper.restoreApns();
			break;
		case 2:
			connect.connectHelper.resetApns();
			break;
		// An index outside 0 to 2 does nothing.
		default:
			break;
		}
	}
}
