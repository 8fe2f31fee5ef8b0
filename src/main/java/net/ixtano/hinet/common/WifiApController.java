/*
 * Drives the WiFi hotspot through WifiManager methods that are not public API, looking each one up
 * by name with reflection on every call. Each reflective call is wrapped so that any failure, such
 * as a missing method, an access error or a null boolean result, is logged and turned into false
 * or null rather than an exception. isActivityAvailable separately asks PackageManager whether a
 * component exists.
 */
package net.ixtano.hinet.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

import net.ixtano.common.util.LogUtils;

/**
 * Wifi热点的控制器，主要用于处理Wifi热点开启和关闭的相关操作
 */
public final class WifiApController {

    private WifiManager wifiManager;
    /**
     * getDeclaredMethod finds only methods declared on WifiManager itself, not inherited ones.
     */
    static Class wifiManagerClass = WifiManager.class;

    public WifiApController(final WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /** activity是否存在 */
    public static boolean isActivityAvailable(final Context context, final ComponentName activity) {
        final PackageManager packageMan = context.getPackageManager();
        boolean isExists = true;
        try {
            // Only a thrown NameNotFoundException marks the activity as absent; the returned info
            // is not used.
            packageMan.getActivityInfo(activity, PackageManager.GET_META_DATA);
            LogUtils.debug("WifiApSupport", "activity is exists : " + activity.getClassName());
        } catch (PackageManager.NameNotFoundException e) {
            isExists = false;
            LogUtils.debug("WifiApSupport", "activity is not exists and not self: " + activity.getClassName());
        }
        return isExists;
    }

    /**
     * Wifi热点是否启动，通过反射调用WifiManager的isWifiApEnabled方法.
     *
     * @return Wifi热点开启时为true, 否则或调用失败时为false.
     */
    public final boolean isWifiApEnabled() {
        // AP是否活跃
        boolean isWifiEnable = false;
        try {
            Method method = wifiManagerClass.getDeclaredMethod("isWifiApEnabled");
            final Object state = method.invoke(wifiManager);

            // Unboxing a null result throws, and the catch turns that into false.
            isWifiEnable = (Boolean) state;
        } catch (Exception e) {
            LogUtils.error(this, " isWifiApEnabled error", e);

            isWifiEnable = false;
        }
        return isWifiEnable;
    }

    /**
     * 设置Wifi热点的开启状态，通过反射调用WifiManager的setWifiApEnabled方法.
     *
     * @param wifiConfig 热点配置
     * @param isEnable 是否开启
     * @return setWifiApEnabled的返回值, 调用失败时为false.
     */
    public final boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean isEnable) {
        boolean isSuccess = false;
        try {
            // The parameter types must match the method's signature exactly: a WifiConfiguration
            // and a primitive boolean.
            Method method = wifiManagerClass.getDeclaredMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);

            // isEnable is autoboxed for invoke, and wifiConfig is passed through as given.
            final Object state = method.invoke(wifiManager, wifiConfig, isEnable);

            isSuccess = (Boolean) state;
        } catch (Exception e) {
            LogUtils.error(this, " setWifiApEnabled error", e);

            isSuccess = false;
        }
        return isSuccess;
    }

    public final WifiConfiguration getWifiApConfiguration() {
        WifiConfiguration wifiConfig = null;
        try {
            Method method = wifiManagerClass.getDeclaredMethod("getWifiApConfiguration");
            // Returns null when the lookup or the call fails.
            final Object apConfig = method.invoke(wifiManager);
            wifiConfig = (WifiConfiguration) apConfig;
        } catch (Exception e) {
            LogUtils.error(this, " isWifiApEnabled error", e);
            wifiConfig = null;
        }
        return wifiConfig;
    }
}
