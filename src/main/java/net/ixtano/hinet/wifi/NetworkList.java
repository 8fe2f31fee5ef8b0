/*
 * Holds WifiNetwork objects in insertion order, together with an Availability flag fixed at
 * construction. That flag decides which of two string resources getStatusText returns.
 */
package net.ixtano.hinet.wifi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class NetworkList
{
  private Context context;
  private List networks;

  public NetworkList(Context context, Availability availability)
  {
    this.availability = availability;
    this.networks = new ArrayList();
    this.context = context;
  }

  private Availability availability;
  
  public final String getStatusText()
  {
    if (this.availability == Availability.AVAILABLE)
      return this.context.getString(2131165782);
    return this.context.getString(2131165722);
  }

  /**
   * Throws IndexOutOfBoundsException when index is outside 0 to size() minus 1.
   */
  public final WifiNetwork getNetwork(int index)
  {
    return (WifiNetwork)this.networks.get(index);
  }

  public final void addNetwork(WifiNetwork network)
  {
    this.networks.add(network);
  }

  public final Availability getAvailability()
  {
    return this.availability;
  }

  public final void clear()
  {
    this.networks.clear();
  }

  public final int size()
  {
    if (this.networks != null)
      return this.networks.size();
    return 0;
  }

  /**
   * Returns the live backing list, so changes made through it show in size and getNetwork.
   */
  public final List getNetworks()
  {
    return this.networks;
  }
}
