package net.ixtano.hinet.ui;

import android.view.View;

import net.ixtano.hinet.ui.dialog.ArrowPopup;

final class ClickWrapperListener implements View.OnClickListener {
	final Main main;
	private final View.OnClickListener listener;
	private final ArrowPopup menuItem;

	ClickWrapperListener(Main mainArg,
			View.OnClickListener listener, ArrowPopup menuItem) {
		main = mainArg;
		this.listener = listener;
		this.menuItem = menuItem;
	}

	public final void onClick(View view) {
		listener.onClick(view);
		

		menuItem.dismiss();

		
	}
}
