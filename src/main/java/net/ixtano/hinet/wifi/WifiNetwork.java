/*
 * Models one Wi-Fi network for the list, built from a scan result, a saved WifiConfiguration or a
 * WifiEntry. Saved-side entries start at level Integer.MAX_VALUE, and scan-built ones carry
 * networkId -1. updateFromScan merges matching scan results into an entry, and updateConnection
 * attaches or clears live connection data. getStatus and isSavedDisconnected read the resulting
 * state.
 */
package net.ixtano.hinet.wifi;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Arrays;

final class WifiNetwork
{
  public static final int[] emptyAttrs;
  private static final ArrayList<String> mChannelRanges;
  public static final int[] styleAttrs;
  public WifiInfo wifiInfo;
  public NetworkInfo.DetailedState detailedState;
  final String ssid;
  final int securityType;
  final int networkId;
  public int level;
  int frequency;
  public String bssid;
  public WifiConfiguration configuration;
  boolean fromSaved;

  static
  {
    styleAttrs = new int[] { 2130771968 };
    emptyAttrs = new int[0];
    String[] ranges = new String[15];
    ranges[0] = "0";
    ranges[1] = "2401,2412,2423";
    ranges[2] = "2404,2417,2428";
    ranges[3] = "2411,2422,2433";
    ranges[4] = "2416,2427,2438";
    ranges[5] = "2421,2432,2443";
    ranges[6] = "2426,2437,2448";
    ranges[7] = "2431,2442,2453";
    ranges[8] = "2436,2447,2458";
    ranges[9] = "2441,2452,2463";
    ranges[10] = "2451,2457,2468";
    ranges[11] = "2451,2462,2473";
    ranges[12] = "2456,2467,2478";
    ranges[13] = "2461,2472,2483";
    ranges[14] = "2473,2484,2495";
    mChannelRanges = new ArrayList(Arrays.asList(ranges));
  }

  WifiNetwork(ScanResult scanResult)
  {
    this.ssid = scanResult.SSID;
    this.securityType = securityFromCapabilities(scanResult.capabilities);
    // -1 marks a network with no saved configuration; the comparator and isSavedDisconnected test
    // for it.
    this.networkId = -1;
    this.level = scanResult.level;
    this.frequency = scanResult.frequency;
    this.bssid = scanResult.BSSID;
  }

  WifiNetwork(WifiConfiguration config)
  {
    // Saved SSIDs carry surrounding quotes and scan SSIDs do not, so stripping them lets
    // updateFromScan match with equals.
    this.ssid = config.SSID == null ? "" : stripQuotes(config.SSID);
    this.securityType = securityOf(config);
    this.networkId = config.networkId;
    this.configuration = config;
    // Integer.MAX_VALUE means no signal seen yet; WifiUtils.signalLevel maps it to 99, and the
    // comparator orders it separately.
    this.level = Integer.MAX_VALUE;
    this.bssid = config.BSSID;
  }

  WifiNetwork(WifiEntry entry)
  {
    this.ssid = entry.ssid;
    this.securityType = entry.securityType;
    this.networkId = entry.networkId;
    this.configuration = entry.configuration;
    this.level = Integer.MAX_VALUE;
    this.bssid = entry.bssid;
    this.fromSaved = true;
  }

  // Returns the channel whose frequency list contains the given frequency, or 0
  static int channelIndex(int frequency)
  {
    // Matching is by substring, so 2412 hits entry 1 and returns 1, while 2451 appears in entries
    // 10 and 11 and the first, 10, wins.
    for (int i = 0; i < mChannelRanges.size(); i++)
    {
      if (mChannelRanges.get(i).contains(String.valueOf(frequency)))
        return i;
    }
    return 0;
  }

  static int securityOf(WifiConfiguration config)
  {
    // The checks run in this order, so a config allowing both WPA_PSK and WPA_EAP counts as 2. The
    // codes are 0 none, 1 WEP, 2 PSK and 3 EAP, as in securityFromCapabilities.
    if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
      return 2;
    if ((config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP))
        || (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)))
      return 3;
    if (config.wepKeys[0] != null)
      return 1;
    return 0;
  }

  public static int securityFromCapabilities(String capabilities)
  {
    // WEP is tested first, so a capabilities string naming both PSK and EAP yields 2.
    if (capabilities.contains("WEP"))
      return 1;
    if (capabilities.contains("PSK"))
      return 2;
    if (capabilities.contains("EAP"))
      return 3;
    return 0;
  }

  static String stripQuotes(String text)
  {
    int i = text.length();
    // For example, "Home" in quotes becomes Home, while a lone quote character is left as is.
    if ((i > 1) && (text.charAt(0) == '"') && (text.charAt(i - 1) == '"'))
      text = text.substring(1, i - 1);
    return text;
  }

  static String quote(String text)
  {
    return '"' + text + '"';
  }

  final void updateConnection(WifiInfo info, NetworkInfo.DetailedState state)
  {
    // Only the saved network whose id matches the current connection takes its RSSI, BSSID, info
    // and state; scan-only entries never match because their id is -1.
    if ((info != null) && (this.networkId != -1) && (this.networkId == info.getNetworkId()))
    {
      this.level = info.getRssi();
      this.bssid = info.getBSSID();
      this.wifiInfo = info;
      this.detailedState = state;
      return;
    }
    if (this.wifiInfo != null)
    {
      this.wifiInfo = null;
      this.detailedState = null;
    }
  }

  public final boolean isSavedDisconnected()
  {
    return (this.networkId != -1) && (this.detailedState != null) && (this.detailedState != NetworkInfo.DetailedState.CONNECTED);
  }

  final boolean updateFromScan(ScanResult scanResult)
  {
    // The security codes must agree too, so a same-named network with different security is not
    // updated here.
    if ((this.ssid.equals(scanResult.SSID)) && (this.securityType == securityFromCapabilities(scanResult.capabilities)))
    {
      // Only a stronger reading replaces level, while frequency and BSSID always take the newest
      // scan.
      if (WifiManager.compareSignalLevel(scanResult.level, this.level) > 0)
        this.level = scanResult.level;
      this.frequency = scanResult.frequency;
      this.bssid = scanResult.BSSID;
      return true;
    }
    return false;
  }

  final NetworkStatus getStatus()
  {
    // CONNECTED wins over a saved configuration, which wins over the security check.
    if (this.detailedState == NetworkInfo.DetailedState.CONNECTED)
      return NetworkStatus.CONNETECTED;
    if (this.configuration != null)
      return NetworkStatus.KNOW;
    if (this.securityType != 0)
      return NetworkStatus.SECURED;
    if (this.securityType == 0)
      return NetworkStatus.OPEN;
    return NetworkStatus.ERROR;
  }

  final WifiConfiguration getConfiguration()
  {
    return this.configuration;
  }

  final WifiInfo getWifiInfo()
  {
    return this.wifiInfo;
  }

  final NetworkInfo.DetailedState getDetailedState()
  {
    return this.detailedState;
  }
}
