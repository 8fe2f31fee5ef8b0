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

  /**
   * Integer.MAX_VALUE marks a network not seen in a scan and maps to 99; otherwise the result is a
   * bucket from 0 to 3.
   */
  public static int signalLevel(int paramInt)
  {
    if (paramInt == Integer.MAX_VALUE)
      return 99;
    return WifiManager.calculateSignalLevel(paramInt, 4);
  }

  static String getStateString(Context paramContext, NetworkInfo.DetailedState paramDetailedState)
  {
    String[] stringArray = paramContext.getResources().getStringArray(2131230775);
    // The state array is indexed by enum ordinal; an entry past the array's end or an empty entry
    // gives null.
    int i = paramDetailedState.ordinal();
    if ((i < stringArray.length) && (stringArray[i].length() != 0))
      return String.format(stringArray[i], new Object[] { null });
    return null;
  }

  /**
   * Reads a public field of the configuration by name and returns the String from that field
   * object's value(). Any failure only prints a stack trace and returns null.
   */
  public static String getFieldValue(WifiConfiguration paramWifiConfiguration, String paramString)
  {
    try
    {
      Class localClass1 = Class.forName(paramWifiConfiguration.getClass().getName());
      Field localField = localClass1.getField(paramString);
      localField.setAccessible(true);
      Class localClass2 = Class.forName(localField.getType().getName());
      Method localMethod = localClass2.getMethod("value", new Class[0]);
      localMethod.setAccessible(true);
      return (String)localMethod.invoke(localField.get(paramWifiConfiguration), new Object[0]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Calls setValue(String) on the named field object. Failures are printed and ignored, so the
   * caller cannot tell that nothing changed.
   */
  public static void setFieldValue(WifiConfiguration paramWifiConfiguration, String paramString1, String paramString2)
  {
    try
    {
      Class localClass1 = Class.forName(paramWifiConfiguration.getClass().getName());
      Field localField = localClass1.getField(paramString1);
      localField.setAccessible(true);
      Class localClass2 = Class.forName(localField.getType().getName());
      Method localMethod = localClass2.getMethod("setValue", new Class[] { String.class });
      localMethod.setAccessible(true);
      localMethod.invoke(localField.get(paramWifiConfiguration), new Object[] { paramString2 });
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  // Opens the credential storage unlock screen when the network needs it and the keystore state is not 1
  public static boolean unlockIfNeeded(Context paramContext, WifiConfiguration paramWifiConfiguration)
  {
    // The result is true whenever an unlock was required, even if no activity could handle the
    // unlock intent.
    boolean bool = true;
    if ((WifiConfigDialog.hasKeystoreCert(paramWifiConfiguration)) && (KeystoreClient.getInstance().getState() != 1))
    {
      // This records which network to resume once credentials are unlocked.
      pendingNetworkId = paramWifiConfiguration.networkId;
      UnlockHelper.getInstance();
      try
      {
        paramContext.startActivity(new Intent("android.credentials.UNLOCK"));
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
        Log.w("Credentials", localActivityNotFoundException.toString());
      }
    }
    else
      bool = false;
    return bool;
  }
}
