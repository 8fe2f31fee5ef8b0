/*
 * Holds the ManualAPNTips activity and finishes it on any click, which returns to the screen below
 * it.
 */
package net.ixtano.hinet.ui;

import android.view.View;

/**
 * Back button of the APN tips: closes the screen.
 */
final class BackClickListener implements View.OnClickListener {
	final ManualAPNTips tips;

	BackClickListener(ManualAPNTips tips) {
		this.tips = tips;
	}

	@Override
	public final void onClick(View view) {
		tips.finish();
	}
}
