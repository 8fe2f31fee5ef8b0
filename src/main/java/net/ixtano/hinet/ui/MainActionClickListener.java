/*
 * Click handler that opens Main's menu at main.menuAnchor through the static Main.showMenu.
 */
package net.ixtano.hinet.ui;

import android.view.View;

final class MainActionClickListener implements View.OnClickListener {
	final Main main;

	MainActionClickListener(Main main) {
		this.main = main;
	}

	public final void onClick(View view) {
		Main.showMenu(main, main.menuAnchor);
	}
}
