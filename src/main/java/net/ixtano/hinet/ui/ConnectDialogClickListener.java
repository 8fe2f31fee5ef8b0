/*
 * Click handler that turns the screen-off data-off smart setting off through the TabConnect's
 * prefs, whichever dialog button was pressed.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

final class ConnectDialogClickListener
 implements DialogInterface.OnClickListener
{
    final TabConnect connect;

    ConnectDialogClickListener(TabConnect tabconnect)
    {
        connect = tabconnect;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        connect.prefs.setSmartWhenScreenOffDataOff(false);
    }
}
