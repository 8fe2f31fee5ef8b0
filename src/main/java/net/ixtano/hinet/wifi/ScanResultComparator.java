/*
 * Orders WifiNetwork entries for display. An entry with null wifiInfo sorts after one with it set.
 * When level signs differ, the Integer.MAX_VALUE one goes last, and saved ids go before -1. After
 * that, the stronger signal comes first, then the SSID ignoring case.
 */
package net.ixtano.hinet.wifi;

import android.net.wifi.WifiManager;

import java.util.Comparator;

final class ScanResultComparator
  implements Comparator
{
  ScanResultComparator(NetworkListAdapter adapter)
  {
  }

  public final int compare(Object lhs, Object rhs)
  {
    WifiNetwork first = (WifiNetwork)lhs;
    WifiNetwork second = (WifiNetwork)rhs;
    if (first.getWifiInfo() != second.getWifiInfo())
    {
      if (first.getWifiInfo() == null)
        return 1;
      return -1;
    }
    // The XOR of two ints is negative exactly when their signs differ, for example -60 against
    // Integer.MAX_VALUE.
    if (0 > (first.level ^ second.level))
    {
      if (first.level == Integer.MAX_VALUE)
        return 1;
      return -1;
    }
    if (0 > (first.networkId ^ second.networkId))
    {
      if (first.networkId == -1)
        return 1;
      return -1;
    }
    int i = WifiManager.compareSignalLevel(second.level, first.level);
    if (i == 0)
      i = first.ssid.compareToIgnoreCase(second.ssid);
    return i;
  }
}
