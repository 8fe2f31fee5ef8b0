/*
 * Forwards a dialog item click to WidgetSwitcherConfig.onWidgetTypeChosen, passing the held config
 * and the index of the clicked item.
 */
package net.ixtano.hinet.widget;

import android.content.DialogInterface;

final class ConfigClickListener implements DialogInterface.OnClickListener {

    ConfigClickListener(WidgetSwitcherConfig config) {
        super();
        this.config = config;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WidgetSwitcherConfig.onWidgetTypeChosen(config, which);
    }

    final WidgetSwitcherConfig config;
}
