/*
 * Static helpers for Wi-Fi screens: signal bucketing, state strings from a resource array, and
 * reflective access to WifiConfiguration fields that expose value() and setValue(String).
 * unlockIfNeeded launches the credential unlock screen and records the network in pendingNetworkId
 * first.
 */
package net.ixtano.hinet.wifi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class WifiUtils
{
  public static int pendingNetworkId;

  public static int signalLevel(int rssi)
  {
    // Integer.MAX_VALUE, the level WifiNetwork gives an unseen saved network, maps to 99, outside
    // the 0 to 3 range that calculateSignalLevel gives with four levels.
    if (rssi == Integer.MAX_VALUE)
      return 99;
    return WifiManager.calculateSignalLevel(rssi, 4);
  }

  static String getStateString(Context context, NetworkInfo.DetailedState state)
  {
    String[] stringArray = context.getResources().getStringArray(2131230775);
    // The array is indexed by DetailedState ordinal; an index past its end or an empty entry gives
    // null.
    int i = state.ordinal();
    if ((i < stringArray.length) && (stringArray[i].length() != 0))
      return String.format(stringArray[i], new Object[] { null });
    return null;
  }

  public static String getFieldValue(WifiConfiguration config, String fieldName)
  {
    try
    {
      Class configClass = Class.forName(config.getClass().getName());
      // getField finds only public fields; any failure here or below is printed and the method
      // returns null.
      Field field = configClass.getField(fieldName);
      field.setAccessible(true);
      Class fieldClass = Class.forName(field.getType().getName());
      Method method = fieldClass.getMethod("value", new Class[0]);
      method.setAccessible(true);
      return (String)method.invoke(field.get(config), new Object[0]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static void setFieldValue(WifiConfiguration config, String fieldName, String value)
  {
    try
    {
      Class configClass = Class.forName(config.getClass().getName());
      Field field = configClass.getField(fieldName);
      field.setAccessible(true);
      Class fieldClass = Class.forName(field.getType().getName());
      // Failures are printed and swallowed, so the caller cannot tell whether the value was set.
      Method method = fieldClass.getMethod("setValue", new Class[] { String.class });
      method.setAccessible(true);
      method.invoke(field.get(config), new Object[] { value });
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // Opens the credential storage unlock screen when the network needs it and the keystore state is not 1
  public static boolean unlockIfNeeded(Context context, WifiConfiguration config)
  {
    boolean bool = true;
    // getState makes a keystore socket round trip, but only when hasKeystoreCert returns true,
    // because && short-circuits.
    if ((WifiConfigDialog.hasKeystoreCert(config)) && (KeystoreClient.getInstance().getState() != 1))
    {
      pendingNetworkId = config.networkId;
      UnlockHelper.getInstance();
      try
      {
        context.startActivity(new Intent("android.credentials.UNLOCK"));
      }
      catch (ActivityNotFoundException e)
      {
        // A missing unlock activity is only logged, and the method still returns true.
        Log.w("Credentials", e.toString());
      }
    }
    else
      bool = false;
    return bool;
  }
}
