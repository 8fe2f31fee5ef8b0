/*
 * Wraps a view click listener so that a popup closes once the wrapped handler has run.
 */
package net.ixtano.hinet.ui;

import android.view.View;

import net.ixtano.hinet.ui.dialog.ArrowPopup;

final class ClickWrapperListener implements View.OnClickListener {
	final Main main;
	private final View.OnClickListener listener;
	private final ArrowPopup popup;

	ClickWrapperListener(Main main,
			View.OnClickListener listener, ArrowPopup popup) {
		this.main = main;
		this.listener = listener;
		this.popup = popup;
	}

	public final void onClick(View view) {
		listener.onClick(view);
		

		// Dismissed only after the wrapped listener returns; if that listener throws, the popup
		// stays open.
		popup.dismiss();

		
	}
}
