package net.ixtano.hinet.wifi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds networks under one availability, which also selects the status text.
 */
public final class NetworkList
{
  private Context context;
  private List networks;

  public NetworkList(Context paramContext, Availability paramAvailability)
  {
    this.availability = paramAvailability;
    this.networks = new ArrayList();
    this.context = paramContext;
  }

  private Availability availability;
  
  public final String getStatusText()
  {
    if (this.availability == Availability.AVAILABLE)
      return this.context.getString(2131165782);
    return this.context.getString(2131165722);
  }

  public final WifiNetwork getNetwork(int paramInt)
  {
    return (WifiNetwork)this.networks.get(paramInt);
  }

  public final void addNetwork(WifiNetwork paramWifiNetwork)
  {
    this.networks.add(paramWifiNetwork);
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
    // A null list counts as empty.
    if (this.networks != null)
      return this.networks.size();
    return 0;
  }

  /**
   * Returns the live list, so callers' changes affect this object.
   */
  public final List getNetworks()
  {
    return this.networks;
  }
}
