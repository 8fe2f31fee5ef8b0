/*
 * Turns mobile data on or off and reports its current state, choosing a strategy per device. MTK
 * dual-SIM devices are delegated entirely to MtkSimUtil. Newer SDKs call ConnectivityManager's
 * hidden data methods by reflection. Older ones reach the internal telephony object through
 * getITelephony and toggle the default APN type. A failure on the native path turns useNativeApi
 * off for every instance, and from then on isDataEnabled answers from the saved preference. After
 * a switch, setDataEnabled may also align Wi-Fi with the user's smart-switch settings and show a
 * dialog explaining the change.
 */
package net.ixtano.hinet.apn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.umeng.a.a_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.DisplayUtil;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.MtkSimUtil;
import net.ixtano.hinet.common.NotificationHelper;
import net.ixtano.hinet.common.PrefsHelper;

public final class DataSwitcher {

    /**
     * Static and mutable, so it is shared by all instances. It starts true above SDK 8 and is set
     * to false permanently after any reflective failure in setDataEnabled or isDataEnabled.
     */
    private static boolean useNativeApi = CommonUtil.getSdkVersion() > 8;

    /**
     * Holds the last requested state. It is written only on the legacy path and read by
     * isDataEnabled when native calls are off.
     */
    private static String prefLastState = "pref_data_switcher_last_state";

    private static String prefSolutionNative = "pref_data_switcher_solution_native";

    private Context context;

    private ApnProvider database;

    private PrefsHelper prefs;

    public DataSwitcher(Context context) {
        this.context = context;
        database = new ApnProvider(context);
        prefs = new PrefsHelper(context);
    }

    /**
     * Reflective call with zero or one argument. A null paramType means a no-argument method.
     * getDeclaredMethod only finds methods declared on the object's runtime class itself, not
     * inherited ones.
     */
    private static Object invokeMethod(Object object, String methodName, Class paramType, Object arg)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Method method;
        Class objectClass = object.getClass();
        if (paramType != null) {
            // getDeclaredMethod throws NoSuchMethodException when the method is missing;
            // setMobileDataEnabled relies on that exception to fall back.
            method = objectClass.getDeclaredMethod(methodName, paramType);
            if (method != null) {
                return method.invoke(object, arg);
            }
        } else {
            method = objectClass.getDeclaredMethod(methodName);
            if (method != null) {
                return method.invoke(object);
            }
        }

        return null;
    }

    public static boolean isNativeApi() {
        return useNativeApi;
    }

    private ConnectivityManager getConnectivityManager() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        return (ConnectivityManager) context.getSystemService("connectivity");
    }

    /**
     * getITelephony is not public on TelephonyManager, so it is looked up on the runtime class and
     * made accessible before the call. The result is the internal telephony object that the legacy
     * enable and disable calls are invoked on.
     */
    private Object getTelephony() throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        TelephonyManager telephonymanager =
                (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
        Class managerClass = Class.forName(telephonymanager.getClass().getName());
        Method method = managerClass.getDeclaredMethod("getITelephony");
        method.setAccessible(true);
        return method.invoke(telephonymanager);
    }

    /**
     * ConnectivityManager lost its hidden setMobileDataEnabled in later SDKs. There the switch is
     * TelephonyManager.setDataEnabled, the one getMobileDataEnabled reads back.
     */
    private void setMobileDataEnabled(boolean isEnable) throws IllegalAccessException,
            InvocationTargetException {
        try {
            invokeMethod(getConnectivityManager(), "setMobileDataEnabled", boolean.class,
                    Boolean.valueOf(isEnable));
        } catch (NoSuchMethodException e) {
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .setDataEnabled(isEnable);
        }
    }

    public final void setDataEnabled(boolean isEnable) {
        LogUtils.debug("TEST", "switching data to " + isEnable);
        // MTK dual-SIM devices return here, before the preference write, the widget refresh and
        // the Wi-Fi handling below.
        if (MtkSimUtil.isMtkDualSim(context)) {
            MtkSimUtil.switchDataSim(context, isEnable);
            return;
        }

        FlowPreferences flowPrefs = new FlowPreferences(context);
        // The requested state is recorded before the attempt, so it is saved even when the switch
        // itself fails.
        flowPrefs.setDataSwitcherLastState(String.valueOf(isEnable));

        try {
            if (isEnable) {
                if (useNativeApi) {
                    setMobileDataEnabled(true);

                } else {
                    // Legacy enable: the default APN type is enabled first, then data
                    // connectivity. A fresh telephony object is fetched for each call.
                    invokeMethod(getTelephony(), "enableApnType", String.class, "default");
                    invokeMethod(getTelephony(), "enableDataConnectivity", null, null);
                }
            } else // disable data
            {
                if (useNativeApi) {
                    setMobileDataEnabled(false);
                } else {
                    invokeMethod(getTelephony(), "disableApnType", String.class,
                            "default");
                    invokeMethod(getTelephony(), "disableDataConnectivity", null, null);
                }
            }

            // The saved state is needed only on the legacy path, because the native path can read
            // the real state back through getMobileDataEnabled.
            if (!useNativeApi) {
                prefs.putBoolean(prefLastState, isEnable);
            }
        } catch (Exception exception) {
            LogUtils.error(this, "error in setting data enable=" + isEnable, exception);
            AppHelper.showToast(context, "error in setting data enable=" + isEnable);
            a_2.a(context,
                    "[DataSwitcher.switchData]"
                            +
                            DisplayUtil.getStackTraceString(exception) +
                            ",targetStatus=" +
                            isEnable);
            // After any failure the native path is dropped for the rest of the process. The next
            // call goes through getTelephony, and the widget refresh below now runs for this call
            // too.
            useNativeApi = false;
        }

        // Widgets and the idle notification are refreshed here only when the legacy path is in
        // use. This includes a call whose native attempt just failed.
        if (!useNativeApi) {
            LogUtils.debug("ApnHelper", "Data Switcher updateWidget");
            AppHelper.updateWidgets(this.context);
            NotificationHelper.getInstance(context).showIdleStatus();
        }

        Context t = this.context;
        FlowPreferences flowPreferences = new FlowPreferences(t);
        WifiManager wifiManager = (WifiManager) t.getSystemService(
                Context.WIFI_SERVICE);
        AppHelper appHelper = new AppHelper(t);

        // Example: data is turned on, the data-on smart rule is enabled and its Wi-Fi setting is
        // false, while Wi-Fi is currently on. Wi-Fi is then switched off and a dialog explains
        // why. If Wi-Fi already matches the setting, nothing happens.
        if (flowPreferences.isSmartWhenDataOnEnabled()) {
            if (isEnable) {
                boolean isEnabled = flowPreferences.isSmartWhenDataOnWifiEnabled();
                if (isEnabled != wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(isEnabled);
                    StringBuilder builder = new StringBuilder();
                    builder.append(t.getString(R.string.msg_udpate_wifi_status));
                    String status = t.getString(isEnabled ? R.string.set_to_enable_wifi
                            : R.string.set_to_disable_wifi);

                    builder.append(status).append(
                            t.getString(R.string.msg_update_four_four_widget_setting_suffix));
                    builder.append(
                    "\n\n\u201c" + t.getString(R.string.btn_smart_switch_wifi_switcher_on));
                    builder.append(isEnabled ? t.getString(R.string.set_to_enable_wifi) : t
                            .getString(R.string.set_to_disable_wifi)).append("\u201c");
                    appHelper.startDialogActivity(t.getString(R.string.tips_delay_switch_notice),
                            builder.toString(), 0, "", t.getString(R.string.never_show_again),
                            "pref_tips_network_change_for_trigger_switch",
                            t.getString(android.R.string.ok),
                            t.getString(R.string.tips_switch_manually));
                }
            }
        }

        // The same as the data-on rule, but driven by the data-off settings and applied only when
        // data is being turned off.
        if (flowPreferences.isSmartWhenDataOffEnabled()) {
            if (!isEnable) {
                boolean isEnabled = flowPreferences.isSmartWhenDataOffWifiEnabled();
                if (isEnabled != wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(isEnabled);
                    StringBuilder builder = new StringBuilder();
                    builder.append(t.getString(R.string.msg_udpate_wifi_status));
                    String status = t.getString(isEnabled ? R.string.set_to_enable_wifi
                            : R.string.set_to_disable_wifi);

                    builder.append(status).append(
                            t.getString(R.string.msg_update_four_four_widget_setting_suffix));
                    builder.append(
                    "\n\n\u201c" + t.getString(R.string.btn_smart_switch_wifi_switcher_off));
                    builder.append(isEnabled ? t.getString(R.string.set_to_enable_wifi) : t
                            .getString(R.string.set_to_disable_wifi)).append("\u201c");
                    appHelper.startDialogActivity(t.getString(R.string.tips_delay_switch_notice),
                            builder.toString(), 0, "", t.getString(R.string.never_show_again),
                            "pref_tips_network_change_for_trigger_switch",
                            t.getString(android.R.string.ok),
                            t.getString(R.string.tips_switch_manually));
                }
            }
        }
    }

    /**
     * Requests the opposite of what isDataEnabled reports and returns that requested state, not a
     * confirmed one. If setDataEnabled fails, the returned value can differ from the actual state.
     */
    public final boolean toggleData() {
        boolean isEnable;

        if (isDataEnabled()) // data 关闭
        {
            isEnable = false;
        } else // data 开启
        {
            isEnable = true;
        }
        setDataEnabled(isEnable);

        return isEnable;
    }

    /**
     * Data is reported as on when the MTK GPRS SIM setting is above zero, and through
     * getMobileDataEnabled on the native path. Otherwise the saved preference is used, which
     * defaults to true if never written.
     */
    public final boolean isDataEnabled() {
        boolean enabled = true;
        if (MtkSimUtil.isMtkDualSim(context)) { // mtk 双sim
            enabled = MtkSimUtil.getGprsSimSetting(context) > 0;
        } else // 单sim
        {
            if (useNativeApi) {
                ConnectivityManager connectivityManager = getConnectivityManager();

                try {
                    enabled = ((Boolean) invokeMethod(connectivityManager,
                            "getMobileDataEnabled", null, null)).booleanValue();
                } catch (Exception exception) {
                    LogUtils.error(this, "error in getting data status", exception);
                    // A failed read disables the native path and reports data as on. Later calls
                    // then return the saved preference.
                    useNativeApi = false;

                    return true;
                }
                return enabled;
            }

            enabled = prefs.getBoolean(prefLastState, true);
        }

        return enabled;
    }
}
