/*
 * Dialog button handler that sets the given toggle button back to unchecked, whichever button of
 * the dialog is pressed.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;
import android.widget.ToggleButton;

final class ToggleResetClickListener implements DialogInterface.OnClickListener {
	final TabConnect connect;
	private final ToggleButton toggle;

	ToggleResetClickListener(TabConnect connect, ToggleButton toggle) {
		super();
		this.connect = connect;
		this.toggle = toggle;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		toggle.setChecked(false);
	}
}
