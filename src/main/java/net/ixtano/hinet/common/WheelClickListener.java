/*
 * Wraps a dialog's positive button so the caller's listener gets the wheel's current index in
 * place of the button id.
 */
package net.ixtano.hinet.common;

import android.content.DialogInterface;

import net.ixtano.hinet.widget.WheelView;

final class WheelClickListener implements DialogInterface.OnClickListener {

    private final WheelView wheelView;
    private final DialogInterface.OnClickListener listener;

    WheelClickListener(AppHelper ui,WheelView wheelView, DialogInterface.OnClickListener listener) {
        this.wheelView = wheelView;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Without a wheel, the caller's listener is never called.
        if (wheelView != null) {
            listener.onClick(dialog, wheelView.getCurrentItem());
        }
    }
    
}
