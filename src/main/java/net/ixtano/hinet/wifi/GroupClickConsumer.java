package net.ixtano.hinet.wifi;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Returning true consumes group clicks, so the list does not handle them itself.
 */
final class GroupClickConsumer
  implements ExpandableListView.OnGroupClickListener
{
  GroupClickConsumer(WifiConnector paramWifiConnector)
  {
  }

  public final boolean onGroupClick(ExpandableListView paramExpandableListView, View paramView, int paramInt, long paramLong)
  {
    return true;
  }
}
