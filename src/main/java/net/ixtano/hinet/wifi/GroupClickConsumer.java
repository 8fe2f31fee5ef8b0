/*
 * Returns true for every group click, so ExpandableListView skips its default expand or collapse;
 * the constructor argument is ignored.
 */
package net.ixtano.hinet.wifi;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickConsumer
  implements ExpandableListView.OnGroupClickListener
{
  GroupClickConsumer(WifiConnector connector)
  {
  }

  public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
  {
    return true;
  }
}
