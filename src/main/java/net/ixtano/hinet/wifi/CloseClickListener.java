package net.ixtano.hinet.wifi;

import android.view.View;

/**
 * Closes the connector screen.
 */
final class CloseClickListener
  implements View.OnClickListener
{
  final WifiConnector connector;

  CloseClickListener(WifiConnector paramWifiConnector)
  {
    this.connector = paramWifiConnector;
  }

  public final void onClick(View paramView)
  {
    this.connector.finish();
  }
}
