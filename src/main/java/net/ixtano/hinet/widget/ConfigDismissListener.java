/*
 * Calls finish on the held WidgetSwitcherConfig whenever the dialog this listener is attached to
 * is dismissed.
 */
package net.ixtano.hinet.widget;

import android.content.DialogInterface;

final class ConfigDismissListener implements DialogInterface.OnDismissListener {

    ConfigDismissListener(WidgetSwitcherConfig config) {
        super();
        this.config = config;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        config.finish();
    }

    final WidgetSwitcherConfig config;
}
