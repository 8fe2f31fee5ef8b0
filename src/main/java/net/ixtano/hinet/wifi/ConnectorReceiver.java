/*
 * Broadcast receiver that passes every intent, unfiltered, to the static WifiConnector.handleEvent
 * along with the connector it was built for.
 */
package net.ixtano.hinet.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectorReceiver
  extends BroadcastReceiver
{
  final WifiConnector connector;

  ConnectorReceiver(WifiConnector connector)
  {
    this.connector = connector;
  }

  public final void onReceive(Context context, Intent intent)
  {
    WifiConnector.handleEvent(this.connector, intent);
  }
}
