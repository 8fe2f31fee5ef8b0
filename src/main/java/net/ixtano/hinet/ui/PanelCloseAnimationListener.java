/*
 * Listens to the panel's close animation, and only the end callback acts. The start and repeat
 * callbacks are empty, so the buttons keep whatever visibility they had while the panel slides.
 */
package net.ixtano.hinet.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the chart panel's open buttons again once the panel has slid out.
 */
final class PanelCloseAnimationListener implements Animation.AnimationListener {
	final TabFlow tabFlow;

	PanelCloseAnimationListener(TabFlow tabFlow) {
		this.tabFlow = tabFlow;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		tabFlow.panelOpenButton.setVisibility(View.VISIBLE);
		tabFlow.panelCloseButton.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
