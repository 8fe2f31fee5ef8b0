package net.ixtano.hinet.wifi;

import android.net.wifi.WifiManager;

import java.util.Comparator;

/**
 * Order: connected first, then networks seen in a scan, then saved before unsaved, then stronger
 * signal, then SSID ignoring case.
 */
final class ScanResultComparator
  implements Comparator
{
  ScanResultComparator(NetworkListAdapter paramNetworkListAdapter)
  {
  }

  public final int compare(Object paramObject1, Object paramObject2)
  {
    WifiNetwork localWifiNetwork1 = (WifiNetwork)paramObject1;
    WifiNetwork localWifiNetwork2 = (WifiNetwork)paramObject2;
    // This compares WifiInfo references, so only a null versus non-null pair decides here.
    if (localWifiNetwork1.getWifiInfo() != localWifiNetwork2.getWifiInfo())
    {
      if (localWifiNetwork1.getWifiInfo() == null)
        return 1;
      return -1;
    }
    // A negative XOR means the signs differ: a real RSSI is negative and the unscanned marker
    // Integer.MAX_VALUE is positive, so unscanned sorts last.
    if (0 > (localWifiNetwork1.level ^ localWifiNetwork2.level))
    {
      if (localWifiNetwork1.level == Integer.MAX_VALUE)
        return 1;
      return -1;
    }
    // The same sign test separates unsaved (-1) from saved (id of 0 or more).
    if (0 > (localWifiNetwork1.networkId ^ localWifiNetwork2.networkId))
    {
      if (localWifiNetwork1.networkId == -1)
        return 1;
      return -1;
    }
    // The arguments are swapped so the stronger level sorts first.
    int i = WifiManager.compareSignalLevel(localWifiNetwork2.level, localWifiNetwork1.level);
    if (i == 0)
      i = localWifiNetwork1.ssid.compareToIgnoreCase(localWifiNetwork2.ssid);
    return i;
  }
}
