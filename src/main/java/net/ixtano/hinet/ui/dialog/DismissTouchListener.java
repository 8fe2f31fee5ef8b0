/*
 * Touch interceptor that dismisses the owning popup's window when a touch lands outside it and
 * consumes that event; any other touch returns false and passes through.
 */
package net.ixtano.hinet.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {
	final BasePopupWindow popup;

	DismissTouchListener(BasePopupWindow popup) {
		super();
		this.popup = popup;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if(motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.window.dismiss();
			return true;
		}
		return false;
	}
}
