package net.ixtano.hinet.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes every broadcast unchanged to the connector.
 */
final class ConnectorReceiver
  extends BroadcastReceiver
{
  final WifiConnector connector;

  ConnectorReceiver(WifiConnector paramWifiConnector)
  {
    this.connector = paramWifiConnector;
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    WifiConnector.handleEvent(this.connector, paramIntent);
  }
}
