/*
 * Click handler that calls finish() on its WifiConnector whenever any view it is attached to is
 * clicked.
 */
package net.ixtano.hinet.wifi;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  final WifiConnector connector;

  CloseClickListener(WifiConnector connector)
  {
    this.connector = connector;
  }

  public final void onClick(View view)
  {
    this.connector.finish();
  }
}
