/*
 * Forwards every broadcast to the owner's adapter first. Then, only for WIFI_STATE_CHANGED, it
 * passes the wifi_state extra to WifiPwdMng.updateWifiState, defaulting to WIFI_STATE_UNKNOWN when
 * the extra is absent.
 */
package net.ixtano.hinet.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

final class WifiStateReceiver
  extends BroadcastReceiver
{
  final WifiPwdMng owner;

  WifiStateReceiver(WifiPwdMng owner)
  {
    this.owner = owner;
  }

  public final void onReceive(Context context, Intent intent)
  {
    this.owner.adapter.onWifiEvent(intent);
    String action = intent.getAction();
    if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action))
      WifiPwdMng.updateWifiState(this.owner, intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN));
  }
}
