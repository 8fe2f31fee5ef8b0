/*
 * Lets the menu key close a BasePopupWindow. It reads the popup's window field, dismisses it, and
 * vibrates through the context of the view that received the key.
 */
package net.ixtano.hinet.ui.dialog;

import android.view.KeyEvent;
import android.view.View;

import net.ixtano.hinet.common.AppHelper;

final class MenuKeyListener implements View.OnKeyListener {
	final BasePopupWindow popup;

	MenuKeyListener(BasePopupWindow popup) {
		super();
		this.popup = popup;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Acts only on menu key release while the window is showing. Any other key, or a hidden
		// window, returns false so the event passes on.
		if(keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
			if(popup.window.isShowing()) {
				popup.window.dismiss();
				// The vibration only follows an actual dismissal, never a key press that is passed
				// on.
				AppHelper.vibrate(view.getContext());
				
				return true;
			}
		}
		return false;
	}
}
