/*
 * Reads and writes the app's traffic and WiFi-duration settings through the getters and putters of
 * PrefsHelper, each under a fixed string key with a default used when the key is absent. Monthly
 * adjustments are stored under a key that ends with the year and month of the current billing
 * period, which begins on the configured settlement day, so each period keeps its own value and an
 * unwritten period reads as zero. computeNextAdjustFlowTime combines the stored auto-adjust
 * frequency and the stored check time to schedule the next automatic adjustment; it only reads, so
 * the caller must store the result.
 */
package net.ixtano.hinet.common;

import android.content.Context;
import android.os.Environment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.ixtano.common.util.LogUtils;

/**
 * 流量统计相关的参数设置
 */
public final class FlowPreferences extends PrefsHelper {

    /**
     * Used only for the debug logging in computeNextAdjustFlowTime.
     */
    private Context context;
    /**
     * Formats the year and month, in the yyyy-MM pattern, that ends each monthly adjustment key;
     * one formatter is shared by every instance.
     */
    private static final DateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    public FlowPreferences(Context context) {
        super(context);
        this.context = context;
    }

    /** 流量校正内容 */
    public final String getDataFlowAdjustContent(final String defaultValue) {
        // The caller chooses the fallback returned when nothing has been stored.
        return getString("pref_data_flow_adjust_content", defaultValue);
    }

    public final boolean setDataFlowAdjustContent(String content) {
        return putString("pref_data_flow_adjust_content", content);
    }

    /** 是否有开启Flow Service服务 */
    public final boolean isFlowServiceEnabled() {
        // Defaults to true, so the flow service counts as enabled until false is stored.
        return getBoolean("pref_enable_flow_service", true);
    }

    /** 是否有开启流量套餐 */
    public final boolean isDataFlowPackageEnabled() {
        // Defaults to false; within this class only enableDataFlowPackage writes this key, and it
        // always writes true.
        return getBoolean("pref_enable_data_flow_package", false);
    }

    public final void enableDataFlowPackage() {
        putBoolean("pref_enable_data_flow_package", true);
    }

    /** 每月几号进行流量结算，默认为1号 */
    public final int getDataFlowSettlementDay() {
        // Day of month counted from 1; currentDataFlowAdjustKey reads the same key to find where
        // the billing period starts.
        return getInt("pref_data_flow_settlement_day", 1);
    }

    public final void setDataFlowSettlementDay(final int day) {
        // Stored as given, with no range check; changing it moves the period boundary, so the
        // current adjustment key can switch to another month's entry.
        putInt("pref_data_flow_settlement_day", day);
    }

    /** 流量套餐上限(单位为bytes), 默认为30M */
    public final long getDataFlowPackage() {
        // Default is 30 * 1024 * 1024 = 31457280 bytes; the long suffix on the last factor makes
        // the product a long.
        return getLong("pref_data_flow_package", 30 * 1024 * 1024l);
    }

    public final void setDataFlowPackage(final long bytes) {
        putLong("pref_data_flow_package", bytes);
    }

    /** 当月的流量校正 */
    public final long getMonthlyDataFlowAdjust() {
        // A period with no saved adjustment reads the default 0, so it adds nothing.
        return getLong(currentDataFlowAdjustKey(), 0l);
    }

    private String currentDataFlowAdjustKey() {
        Calendar now = Calendar.getInstance();
        String key = null;
        // When today's day of month is before the settlement day, the period began last month, so
        // the key uses the previous month. Example with settlement day 15: on day 10 the key ends
        // with last month's yyyy-MM, on day 20 with this month's. With the default day 1 the
        // current month is always used, since no day is below 1.
        if (now.get(Calendar.DATE) < getInt("pref_data_flow_settlement_day", 1)) {
            // Calendar.add also rolls the year back, so in January before the settlement day the
            // key names December of the previous year.
            now.add(Calendar.MONTH, -1);
            key = "pref_data_flow_adjust_" + monthFormat.format(now.getTime());
        } else {
            key = "pref_data_flow_adjust_" + monthFormat.format(now.getTime());
        }
        return key;
    }

    public final boolean setMonthlyDataFlowAdjust(final long bytes) {
        // Writes to the same period key that getMonthlyDataFlowAdjust reads, so a value set before
        // the settlement day belongs to the previous month's period.
        return putLong(currentDataFlowAdjustKey(), bytes);
    }

    public final boolean isDataFlowOverloadWarningEnabled() {
        // Defaults to true, unlike the WiFi-duration warning flag, which defaults to false.
        return getBoolean("pref_enable_data_flow_overload_warning", true);
    }

    public final long getDataFlowDailyWarningValue() {
        // Default is 10 * 1024 * 1024 = 10485760 bytes per day.
        return getLong("pref_data_flow_daily_warning_value", 10 * 1024 * 1024l);
    }

    public final void setDataFlowDailyWarningValue(final long bytes) {
        putLong("pref_data_flow_daily_warning_value", bytes);
    }

    public final int getDataFlowPkgWarningPercent() {
        // Percentage of the package, default 90.
        return getInt("pref_data_flow_pkg_warning_percent", 90);
    }

    public final void setDataFlowPkgWarningPercent(final int percent) {
        putInt("pref_data_flow_pkg_warning_percent", percent);
    }


    /** --------------------- wifi duration --------------------- */

    /** 是否启用WiFi套餐 */
    public final boolean isWifiDurationPackageEnabled() {
        return getBoolean("pref_enable_wifi_duration_package", false);
    }

    public final int getWifiDurationSettlementDay() {
        return getInt("pref_wifi_duration_settlement_day", 1);
    }

    public final void setWifiDurationSettlementDay(final int day) {
        putInt("pref_wifi_duration_settlement_day", day);
    }

    public final long getMonthlyWifiDurationAdjust() {
        // Uses the same period scheme as the data adjustment but with its own prefix and
        // settlement day; reads 0 when nothing is stored for the period.
        return getLong(currentWifiDurationAdjustKey(), 0l);
    }

    private String currentWifiDurationAdjustKey() {
        Calendar now = Calendar.getInstance();
        String key = null;
        // Same rule as currentDataFlowAdjustKey but driven by the WiFi settlement day, so the two
        // periods can roll over on different days.
        if (now.get(Calendar.DATE) < getInt("pref_wifi_duration_settlement_day", 1)) {
            now.add(Calendar.MONTH, -1);
            key = "pref_wifi_duration_adjust_" + monthFormat.format(now.getTime());
        } else {
            key = "pref_wifi_duration_adjust_" + monthFormat.format(now.getTime());
        }
        return key;
    }

    public final void setMonthlyWifiDurationAdjust(final long duration) {
        putLong(currentWifiDurationAdjustKey(), duration);
    }

    /** 套餐量，单位毫秒 */
    public final long getWifiDurationPackage() {
        // Default is 30 * 60 * 60 * 1000 = 108000000 ms, which is 30 hours.
        return getLong("pref_wifi_duration_package", 30 * 60 * 60 * 1000l);
    }

    public final void setWifiDurationPackage(final long duration) {
        putLong("pref_wifi_duration_package", duration);
    }

    /** 统计WiFi时长的热点SSID */
    public final String getWifiDurationSsid() {
        // Returns an empty string, not null, when no SSID is stored.
        return getString("pref_wifi_duration_ssid", "");
    }

    public final void setWifiDurationSsid(final String ssid) {
        putString("pref_wifi_duration_ssid", ssid);
    }

    public final boolean isWifiDurationOverloadWarningEnabled() {
        return getBoolean("pref_enable_wifi_duration_overload_warning", false);
    }

    public final long getWifiDurationDailyWarningValue() {
        // Default is 60 * 60 * 1000 = 3600000 ms, one hour per day.
        return getLong("pref_wifi_duration_daily_warning_value", 60 * 60 * 1000l);
    }

    public final void setWifiDurationDailyWarningValue(final long duration) {
        putLong("pref_wifi_duration_daily_warning_value", duration);
    }

    public final int getWifiDurationPkgWarningPercent() {
        // Default is 85 percent, lower than the 90 used for data.
        return getInt("pref_wifi_duration_pkg_warning_percent", 85);
    }

    public final void setWifiDurationPkgWarningPercent(final int percent) {
        putInt("pref_wifi_duration_pkg_warning_percent", percent);
    }


    public final boolean isNotificationEnabled() {
        // Defaults to true.
        return getBoolean("pref_enable_notification", true);
    }


    /** --------------------- smart set --------------------- */

    public final boolean isSmartWhenWifiOnEnabled() {
        // The smart-switch flags default to false, except the wifi-off-data and data-off-wifi
        // flags further down, which default to true.
        return getBoolean("pref_enable_smart_when_wifi_on", false);
    }

    public final void setEnableSmartWhenWifiOn(final boolean enable) {
        putBoolean("pref_enable_smart_when_wifi_on", enable);
    }

    public final boolean isSmartWhenWifiOffEnabled() {
        return getBoolean("pref_enable_smart_when_wifi_off", false);
    }

    public final void setEnableSmartWhenWifiOff(final boolean enable) {
        putBoolean("pref_enable_smart_when_wifi_off", enable);
    }

    public final boolean isSmartWhenDataOnEnabled() {
        return getBoolean("pref_enable_smart_when_data_on", false);
    }

    public final void setEnableSmartWhenDataOn(final boolean enable) {
        putBoolean("pref_enable_smart_when_data_on", enable);
    }

    public final boolean isSmartWhenDataOffEnabled() {
        return getBoolean("pref_enable_smart_when_data_off", false);
    }

    public final void setEnableSmartWhenDataOff(final boolean enable) {
        putBoolean("pref_enable_smart_when_data_off", enable);
    }

    public final boolean isSmartWhenWifiOnDataEnabled() {
        return getBoolean("pref_smart_when_wifi_on_data_enable", false);
    }

    public final void setSmartWhenWifiOnDataEnable(final boolean enable) {
        putBoolean("pref_smart_when_wifi_on_data_enable", enable);
    }

    public final int getDataFlowOverloadAction() {
        // Default 1; the WiFi-duration overload action uses the same default.
        return getInt("pref_data_flow_overload_action", 1);
    }

    public final void setDataFlowOverloadAction(int action) {
        putInt("pref_data_flow_overload_action", action);
    }

    public final int getWifiDurationOverloadAction() {
        return getInt("pref_wifi_duration_overload_action", 1);
    }

    public final void setWifiDurationOverloadAction(int action) {
        putInt("pref_wifi_duration_overload_action", action);
    }

    public final boolean isSmartWhenWifiOffDataEnabled() {
        // Defaults to true.
        return getBoolean("pref_smart_when_wifi_off_data_enable", true);
    }

    public final void setSmartWhenWifiOffDataEnable(final boolean enable) {
        putBoolean("pref_smart_when_wifi_off_data_enable", enable);
    }

    public final boolean isSmartWhenDataOnWifiEnabled() {
        return getBoolean("pref_smart_when_data_on_wifi_enable", false);
    }

    public final void setSmartWhenDataOnWifiEnable(final boolean enable) {
        putBoolean("pref_smart_when_data_on_wifi_enable", enable);
    }

    public final boolean isSmartWhenDataOffWifiEnabled() {
        // Defaults to true.
        return getBoolean("pref_smart_when_data_off_wifi_enable", true);
    }

    public final void setSmartWhenDataOffWifiEnable(final boolean enable) {
        putBoolean("pref_smart_when_data_off_wifi_enable", enable);
    }

    public final boolean isSmartWhenScreenOffDataOffEnabled() {
        return getBoolean("pref_enable_smart_when_screen_off_data_off", false);
    }

    public final void setSmartWhenScreenOffDataOff(final boolean enable) {
        putBoolean("pref_enable_smart_when_screen_off_data_off", enable);
    }


    /** 黑屏后关闭网络的延迟，默认为3 */
    public final long getSmartWhenScreenOffDataOffDelay() {
        // Default 3; the setter names its argument second.
        return getLong("pref_smart_when_screen_off_data_off_delay", 3l);
    }

    public final void setSmartWhenScreenOffDataOffDelay(final long second) {
        putLong("pref_smart_when_screen_off_data_off_delay", second);
    }

    public final boolean isSmartDataStateBeforeScreenOff() {
        return getBoolean("pref_smart_data_state_before_screen_off", false);
    }

    public final void setSmartDataStateBeforeScreenOff(final boolean open) {
        putBoolean("pref_smart_data_state_before_screen_off", open);
    }

    /** 数据开关是否锁定 */
    public final boolean isDataSwitcherLocked() {
        return getBoolean("pref_data_switcher_locked", false);
    }

    public final String getDataSwitcherLastState() {
        // Returns null when no state has been saved, so callers must handle null.
        return getString("pref_data_switcher_last_state_str", null);
    }

    public final void setDataSwitcherLastState(final String state) {
        putString("pref_data_switcher_last_state_str", state);
    }

    public final boolean isDataRotatorLocked() {
        return getBoolean("pref_data_rotator_locked", false);
    }

    public final String getDataRotatorLastState() {
        // Returns null when no state has been saved, so callers must handle null.
        return getString("pref_data_rotator_last_state_str", null);
    }

    public final void setDataRotatorLastState(final String state) {
        putString("pref_data_rotator_last_state_str", state);
    }

    public final boolean isFirstTimeBoot() {
        // Stays true until clearFirstTimeBoot stores false.
        return getBoolean("pref_first_time_boot", true);
    }

    public final void clearFirstTimeBoot() {
        putBoolean("pref_first_time_boot", false);
    }

    public final boolean isBootApnSettingEnabled() {
        return getBoolean("pref_enable_boot_apn_setting", true);
    }

    /** 是否已显示wifi连接的指南 */
    public final boolean isWifiConnectGuideShown() {
        // Changing this key string, including its spelling, would leave stored values unread and
        // reset the flag to false.
        return getBoolean("pref_tab_connnect_wifi_guide", false);
    }

    public final void setWifiConnectGuideShown() {
        putBoolean("pref_tab_connnect_wifi_guide", true);
    }


    public final void markShortcutCreated() {
        putBoolean("shortcut_created", true);
    }

    public final boolean isShortcutCreated() {
        return getBoolean("shortcut_created", false);
    }

    /** 获取备份文件存储地址 */
    public static String getBackupDir() {
        // Builds the path by appending a fixed subpath to the string form of the external storage
        // directory; no directory is created here.
        return Environment.getExternalStorageDirectory() + "/IxtaNo_Net/HiNet/backup";
    }

    /** 流量校正类型 */
    public final boolean setDataFlowAdjustType(final int adjustFlowType) {
        return putInt("pref_data_flow_adjust_type", adjustFlowType);
    }

    public final int getDataFlowAdjustType() {
        return getInt("pref_data_flow_adjust_type", 0);
    }

    /** 手机所在地省份 */
    public final boolean setDataFlowAdjustProvince(final int provinceIdx) {
        return putInt("pref_data_flow_adjust_province", provinceIdx);
    }

    public final int getDataFlowAdjustProvince() {
        return getInt("pref_data_flow_adjust_province", 0);
    }

    /** 手机所在地品牌 */
    public final boolean setDataFlowAdjustBrand(final int brandIdx) {
        return putInt("pref_data_flow_adjust_brand", brandIdx);
    }

    public final int getDataFlowAdjustBrand() {
        return getInt("pref_data_flow_adjust_brand", 0);
    }

    /** 服务号码 */
    public final boolean setDataFlowAdjustNumber(final String address) {
        return putString("pref_data_flow_adjust_number", address);
    }

    public final String getDataFlowAdjustNumber(final String defaultValue) {
        return getString("pref_data_flow_adjust_number", defaultValue);
    }

    /** 自动校正的频率（按天)，默认为0 */
    public final boolean setAutoAdjustFlowFreq(final int day) {
        return putInt("pref_auto_adjust_flow_freq", day);
    }

    public final int getAutoAdjustFlowFreq() {
        // Frequency in days, default 0; computeNextAdjustFlowTime converts it at 86400000 ms per
        // day.
        return getInt("pref_auto_adjust_flow_freq", 0);
    }

    /** 上次自动校正流量成功的时间，默认为0 */
    public final boolean setLastAdjustFlowSuccessTime(final long time) {
        return putLong("pref_last_adjust_flow_success_time", time);
    }

    public final long getLastAdjustFlowSuccessTime() {
        return getLong("pref_last_adjust_flow_success_time", 0l);
    }

    /** 下次校正流量检测时间。默认为0，表示检测时间为12点 */
    public final boolean setNextAdjustFlowCheckTime(final long time) {
        // This stored value is what computeNextAdjustFlowTime reads as the previous check time; 0
        // means none is stored.
        return putLong("pref_next_adjust_flow_check_time", time);
    }

    public final boolean setNextAdjustFlowNotNetwork(boolean notNetwork) {
        return putBoolean("pref_next_adjust_flow_notnetwork", notNetwork);
    }

    public final boolean isNextAdjustFlowNotNetwork() {
        return getBoolean("pref_next_adjust_flow_notnetwork", false);
    }

    /**
     * 计算下次校正流量的时间:如果上次检测时间加上校正频率早于当前时间，返回该时间；否则返回当天同一时刻加上校正频率的时间
     */
    public final long computeNextAdjustFlowTime() {
        // The int day count times a long constant is computed in long, so large counts do not
        // overflow int; 2 days gives 172800000 ms.
        long freq = getInt("pref_auto_adjust_flow_freq", 0) * 86400000L;
        long lastNextTime = getLong("pref_next_adjust_flow_check_time", 0l);

        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastNextTime);
        // With no stored time the check is anchored at 12:00:00; otherwise the stored clock time
        // is kept, so each check falls at the same time of day.
        int lastHour = (lastNextTime == 0) ? 12 : lastCal.get(Calendar.HOUR_OF_DAY);
        int lastMinute = (lastNextTime == 0) ? 0 : lastCal.get(Calendar.MINUTE);
        int lastSecond = (lastNextTime == 0) ? 0 : lastCal.get(Calendar.SECOND);
        long result = 0l;
        Calendar now = Calendar.getInstance();
        // When a stored last check plus the frequency has already passed, that past time is
        // returned as is. With none stored, the next check is today at 12:00 plus the frequency.
        if (lastNextTime != 0 && (lastNextTime + freq) < now.getTimeInMillis()) {
            // Example: frequency 3 days and a stored check at 08:30 four days ago; adding three
            // days still lies one day in the past, so the result is yesterday at 08:30.
            result = lastNextTime + freq;
        } else {
            // Example: a stored check at 08:30 yesterday and frequency 3 days; yesterday plus
            // three days is still ahead, so the result is today at 08:30 plus 3 days. With
            // frequency 0 and no stored time, the result is today at 12:00, which may already have
            // passed.
            now.set(Calendar.HOUR_OF_DAY, lastHour);
            now.set(Calendar.MINUTE, lastMinute);
            now.set(Calendar.SECOND, lastSecond);
            // Zeroing the milliseconds makes the result fall exactly on the second.
            now.set(Calendar.MILLISECOND, 0);
            result = now.getTimeInMillis() + freq;
        }
        LogUtils.debug(context, "时：" + lastHour + "分：" + lastMinute + "秒：" + lastSecond,
                null);
        LogUtils.debug(context, "上次校正日期" + StringFormatter.formatDate(lastNextTime), null);
        LogUtils.debug(context, "校正频率：" + freq, null);
        LogUtils.debug(context, "下次校正日期：" + StringFormatter.formatDate(result), null);
        return result;
    }

}
