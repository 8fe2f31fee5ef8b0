/*
 * Runnable that first re-enables the given toggle button and then asks the TabConnect to show its
 * traffic warning.
 */
package net.ixtano.hinet.ui;

import android.widget.ToggleButton;

final class ConnectEnableRunnable
 implements Runnable
{
    private final ToggleButton toggle;
    final TabConnect connect;

    ConnectEnableRunnable(TabConnect connect, ToggleButton toggle)
    {
        this.connect = connect;
        this.toggle = toggle;
    }

    @Override
    public final void run()
    {
        toggle.setEnabled(true);
        connect.showTrafficWarning();
    }
}
