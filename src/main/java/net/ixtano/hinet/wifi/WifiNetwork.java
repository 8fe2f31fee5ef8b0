package net.ixtano.hinet.wifi;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One list entry built from a scan result, a saved configuration or a WifiEntry. Integer.MAX_VALUE
 * as level means no signal seen yet.
 */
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
    int[] arrayOfInt1 = new int[1];
    arrayOfInt1[0] = 2130771968;
    styleAttrs = arrayOfInt1;
    emptyAttrs = new int[0];
    String[] arrayOfString = new String[15];
    arrayOfString[0] = "0";
    arrayOfString[1] = "2401,2412,2423";
    arrayOfString[2] = "2404,2417,2428";
    arrayOfString[3] = "2411,2422,2433";
    arrayOfString[4] = "2416,2427,2438";
    arrayOfString[5] = "2421,2432,2443";
    arrayOfString[6] = "2426,2437,2448";
    arrayOfString[7] = "2431,2442,2453";
    arrayOfString[8] = "2436,2447,2458";
    arrayOfString[9] = "2441,2452,2463";
    arrayOfString[10] = "2451,2457,2468";
    arrayOfString[11] = "2451,2462,2473";
    arrayOfString[12] = "2456,2467,2478";
    arrayOfString[13] = "2461,2472,2483";
    arrayOfString[14] = "2473,2484,2495";
    // Row i holds frequencies for index i; row 0 acts as a placeholder.
    mChannelRanges = new ArrayList(Arrays.asList(arrayOfString));
  }

  WifiNetwork(ScanResult paramScanResult)
  {
    this.ssid = paramScanResult.SSID;
    this.securityType = securityFromCapabilities(paramScanResult.capabilities);
    // Scan results are never saved networks.
    this.networkId = -1;
    this.level = paramScanResult.level;
    this.frequency = paramScanResult.frequency;
    this.bssid = paramScanResult.BSSID;
  }

  WifiNetwork(WifiConfiguration paramWifiConfiguration)
  {
    // A null SSID becomes "". Saved SSIDs are stored quoted, for example "\"home\"" becomes home.
    this.ssid = paramWifiConfiguration.SSID == null ? "" : stripQuotes(paramWifiConfiguration.SSID);
    this.securityType = securityOf(paramWifiConfiguration);
    this.networkId = paramWifiConfiguration.networkId;
    this.configuration = paramWifiConfiguration;
    this.level = Integer.MAX_VALUE;
    this.bssid = paramWifiConfiguration.BSSID;
  }

  WifiNetwork(WifiEntry paramWifiEntry)
  {
    this.ssid = paramWifiEntry.ssid;
    this.securityType = paramWifiEntry.securityType;
    this.networkId = paramWifiEntry.networkId;
    this.configuration = paramWifiEntry.configuration;
    this.level = Integer.MAX_VALUE;
    this.bssid = paramWifiEntry.bssid;
    this.fromSaved = true;
  }

  // Returns the channel whose frequency list contains the given frequency, or 0
  static int channelIndex(int paramInt)
  {
    for (int i = 0; i < mChannelRanges.size(); i++)
    {
      // This is a substring test on the comma-joined row, and the first matching row wins.
      if (((String)mChannelRanges.get(i)).contains(String.valueOf(paramInt)))
        return i;
    }
    return 0;
  }

  /**
   * Codes match securityFromCapabilities: 0 open, 1 WEP, 2 PSK, 3 EAP. KeyMgmt bit 1 is WPA_PSK;
   * bits 2 and 3 are WPA_EAP and IEEE8021X.
   */
  static int securityOf(WifiConfiguration paramWifiConfiguration)
  {
    if (paramWifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
      return 2;
    if ((paramWifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP))
        || (paramWifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)))
      return 3;
    if (paramWifiConfiguration.wepKeys[0] != null)
      return 1;
    return 0;
  }

  public static int securityFromCapabilities(String paramString)
  {
    // WEP is checked first, so a string naming both WEP and PSK gives 1.
    if (paramString.contains("WEP"))
      return 1;
    if (paramString.contains("PSK"))
      return 2;
    if (paramString.contains("EAP"))
      return 3;
    return 0;
  }

  static String stripQuotes(String paramString)
  {
    int i = paramString.length();
    // Quotes are removed only when both ends are quoted and the length exceeds 1; a lone '"' is
    // returned unchanged.
    if ((i > 1) && (paramString.charAt(0) == '"') && (paramString.charAt(i - 1) == '"'))
      paramString = paramString.substring(1, i - 1);
    return paramString;
  }

  static String quote(String paramString)
  {
    // Embedded quotes are not escaped.
    return '"' + paramString + '"';
  }

  final void updateConnection(WifiInfo paramWifiInfo, NetworkInfo.DetailedState paramDetailedState)
  {
    // Only a saved network whose id equals the active connection takes its RSSI, BSSID and state.
    if ((paramWifiInfo != null) && (this.networkId != -1) && (this.networkId == paramWifiInfo.getNetworkId()))
    {
      this.level = paramWifiInfo.getRssi();
      this.bssid = paramWifiInfo.getBSSID();
      this.wifiInfo = paramWifiInfo;
      this.detailedState = paramDetailedState;
      return;
    }
    // Any other entry loses stale connection info, so only one entry stays connected.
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

  /**
   * Matches on SSID and security type. The level keeps the strongest reading, while frequency and
   * BSSID follow the latest result.
   */
  final boolean updateFromScan(ScanResult paramScanResult)
  {
    if ((this.ssid.equals(paramScanResult.SSID)) && (this.securityType == securityFromCapabilities(paramScanResult.capabilities)))
    {
      if (WifiManager.compareSignalLevel(paramScanResult.level, this.level) > 0)
        this.level = paramScanResult.level;
      this.frequency = paramScanResult.frequency;
      this.bssid = paramScanResult.BSSID;
      return true;
    }
    return false;
  }

  /**
   * Precedence: connected, then saved configuration, then secured versus open.
   */
  final NetworkStatus getStatus()
  {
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
