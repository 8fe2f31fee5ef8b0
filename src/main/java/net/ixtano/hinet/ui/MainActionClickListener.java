package net.ixtano.hinet.ui;

import android.view.View;

final class MainActionClickListener implements View.OnClickListener {
	final Main main;

	MainActionClickListener(Main main1) {
		main = main1;
	}

	public final void onClick(View view) {
		Main.showMenu(main, main.menuAnchor);
	}
}
