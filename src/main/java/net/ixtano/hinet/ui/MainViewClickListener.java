package net.ixtano.hinet.ui;

import android.view.View;

final class MainViewClickListener implements View.OnClickListener {
	final Main main;

	MainViewClickListener(Main main1) {
		main = main1;
	}

	public final void onClick(View view) {
		main.showRestoreDialog();
	}
}
