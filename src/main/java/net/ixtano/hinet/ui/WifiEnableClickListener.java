/*
 * Dialog button handler that prepares the connection state and then asks TabConnect to toggle the
 * hotspot. It switches Wi-Fi off if it is on and mobile data on if it is off, then calls
 * toggleWifiAp with the toggle.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;
import android.widget.ToggleButton;

import net.ixtano.hinet.apn.DataSwitcher;

final class WifiEnableClickListener implements DialogInterface.OnClickListener {
    final TabConnect connect;
    private final ToggleButton toggle;
    private final boolean enableWifi;
    private final DataSwitcher dataSwitcher;

    WifiEnableClickListener(TabConnect connect, DataSwitcher dataSwitcher, ToggleButton toggle) {
        super();
        this.connect = connect;
        this.dataSwitcher = dataSwitcher;
        // Fixed to true here, so toggleWifiAp always receives true from this listener.
        this.enableWifi = true;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both switches are checked first, so each one is changed only when it is in the other
        // state.
        if(connect.wifiManager.isWifiEnabled()) {
            connect.wifiManager.setWifiEnabled(false);
        }
        if(!dataSwitcher.isDataEnabled()) {
            dataSwitcher.setDataEnabled(true);
        }
        connect.toggleWifiAp(toggle, enableWifi);
    }
}
