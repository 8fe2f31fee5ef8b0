/*
 * Click handler that asks Main to show its restore dialog, whichever view was clicked.
 */
package net.ixtano.hinet.ui;

import android.view.View;

final class MainViewClickListener implements View.OnClickListener {
	final Main main;

	MainViewClickListener(Main main) {
		this.main = main;
	}

	public final void onClick(View view) {
		main.showRestoreDialog();
	}
}
