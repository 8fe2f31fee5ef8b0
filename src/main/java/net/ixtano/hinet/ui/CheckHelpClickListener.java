/*
 * Passes the held Main to the static Main.openActivation, which chooses between the activation
 * screen and the success screen.
 */
package net.ixtano.hinet.ui;

import android.view.View;

/**
 * Menu item "checkhelp": opens the VIP activation screen, or the success screen for a VIP.
 */
final class CheckHelpClickListener implements View.OnClickListener {
	final Main main;

	CheckHelpClickListener(Main main) {
		this.main = main;
	}

	public final void onClick(View view) {
		Main.openActivation(main);
	}
}
