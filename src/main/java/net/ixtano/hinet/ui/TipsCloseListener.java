/*
 * Click handler that updates the tips screen through ManualAPNTips.setShowingManual, then redraws
 * its panels to match.
 */
package net.ixtano.hinet.ui;

import android.view.View;

final class TipsCloseListener implements View.OnClickListener {
	final ManualAPNTips tips;

	TipsCloseListener(ManualAPNTips apntips) {
		tips = apntips;
	}

	public final void onClick(View view) {
		ManualAPNTips.setShowingManual(tips);
		tips.refreshPanels();
	}
}
