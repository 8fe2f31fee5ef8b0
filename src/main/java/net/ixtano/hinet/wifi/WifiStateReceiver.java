package net.ixtano.hinet.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Receives Wi-Fi broadcasts for the owning screen.
 */
final class WifiStateReceiver
  extends BroadcastReceiver
{
  final WifiPwdMng owner;

  WifiStateReceiver(WifiPwdMng paramWifiPwdMng)
  {
    this.owner = paramWifiPwdMng;
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    // Every intent reaches the adapter first, whatever its action; only state changes also update
    // the owner.
    this.owner.adapter.onWifiEvent(paramIntent);
    String action = paramIntent.getAction();
    if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action))
      WifiPwdMng.updateWifiState(this.owner, paramIntent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN));
  }
}
