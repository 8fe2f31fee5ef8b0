/*
 * Records network traffic in a SQLite database and turns it into per-interface and per-app totals
 * that listeners, widgets and usage warnings consume. updateSession takes an interface's
 * cumulative rx/tx counters and diffs them against a snapshot stored in SharedPreferences. It adds
 * the positive growth and connected time to today's flow_daily_stat_log row, then calls
 * refreshModel, which recomputes today and cycle totals, publishes them and checks the data and
 * wifi package limits. updateAppFlows reads per-uid counters through TrafficStats, diffs them
 * against flow_app_stat and credits the growth to today's wifi or data columns in
 * flow_app_stat_log. One shared instance comes from getInstance; all database access runs under
 * the static dbLock, and the static cachedFlows set is synchronized on itself.
 */
package net.ixtano.hinet.flow.core;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixtano.common.user.CloudUserApi;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.DataSwitcher;
import net.ixtano.hinet.firewall.FirewallSettings;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowInfoHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.NotificationHelper;
import net.ixtano.hinet.common.StringFormatter;
import net.ixtano.hinet.flow.FlowCounterValue;
import net.ixtano.hinet.flow.FlowHelper;
import net.ixtano.hinet.flow.FlowPackageInfo;
import net.ixtano.hinet.flow.NetworkType;

/**
 * 流量统计模块
 */
public final class FlowStatManager
{
    /**
     * Static monitor held around every database read and write in this class, so polling, queries
     * and clearing from different threads never interleave on the helper; the zero-length array
     * serves only as a lock object.
     */
    private static byte[] dbLock = new byte[0];

    private static byte[] sessionLock = new byte[0];

    /**
     * User package settings read here: settlement days, monthly adjustments, SSID whitelist,
     * warning switches, percentages, daily limits and overload actions.
     */
    private FlowPreferences settings;

    /**
     * The application context, because getInstance passes getApplicationContext() to the private
     * constructor.
     */
    private Context context;

    private StatDbHelper dbHelper;

    /**
     * Default SharedPreferences; updateSession keeps one counter snapshot per interface here under
     * "key_last_flow_state_" plus the interface name.
     */
    private SharedPreferences prefs;

    /**
     * FlowListener observers, created lazily by addListener and null until then; dispatchAppStates
     * hands each of them the latest app state list.
     */
    private List listeners;

    /**
     * FlowModelListener observers, created lazily by addSetListener; refreshModel sends them a
     * snapshot set of FlowCounterValue objects.
     */
    private List setListeners;

    /**
     * Single shared instance, created by the first getInstance call and returned unchanged
     * afterwards.
     */
    private static FlowStatManager instance;

    /**
     * Uids handled in the current updateAppFlows pass, rebuilt at the start of each pass. Packages
     * sharing a uid therefore get only one new flow_app_stat row.
     */
    private Set activeUids = new HashSet();

    /**
     * SSID of the connected wifi network without surrounding quotes, or null when wifi is off; set
     * by updateWifiSsid and compared in updateSession with the configured whitelist SSID.
     */
    private String lastWifiSsid;

    /**
     * Interface name mapped to the Calendar of the last getFlowPair call for it; updateSession
     * reads it to force a refresh when the day of month has changed, even without new traffic.
     */
    private HashMap lastDateMap = new HashMap();

    /**
     * The list last sent to FlowListeners, or read from flow_app_stat on the first getAppStates
     * call; each dispatch replaces it with a new list.
     */
    private static List cachedAppStates;

    /**
     * Guarded by itself in getAllFlows, refreshModel and refreshAll. Values are per interface and
     * type.
     */
    private static Set cachedFlows = new HashSet();

    /**
     * Key is a ixtano.defined name; the value is {uid as decimal text, label}. These entries
     * stand in for packages and skip the INTERNET check.
     */
    public static HashMap definedUids = new HashMap();// 计算并保存自定义uid

    /**
     * Private, so getInstance is the only way to build one; it opens the database helper and
     * default preferences and wraps the context in FlowPreferences.
     */
    private FlowStatManager(final Context context)
    {
        dbHelper = new StatDbHelper(context);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
        this.settings = new FlowPreferences(context);
    }

    /**
     * 获得流量统计模块实例
     * 
     * @param context
     * @return
     */
    public static FlowStatManager getInstance(final Context context)
    {
        // Only the first call builds the instance and fills definedUids; later calls return that
        // same object and ignore their context argument.
        if (instance == null)
        {
            // The application context is kept, so the long-lived instance does not hold the
            // caller's Activity or Service.
            instance = new FlowStatManager(context.getApplicationContext());
            // 计算这部手机的非标uid
            int uid;
            // MEDIA server
            uid = android.os.Process.getUidForName("media");
            // getUidForName gives a negative value for unknown names. Only real system uids are
            // registered, keyed under the ixtano.defined prefix.
            if (uid > 0)
                definedUids.put("ixtano.defined.media", new String[] {
                        String.valueOf(uid), "Media" });
            // VPN service
            uid = android.os.Process.getUidForName("vpn");
            if (uid > 0)
                definedUids.put("ixtano.defined.vpn", new String[] {
                        String.valueOf(uid), "VPN" });
            // SHELL ,System root
            uid = android.os.Process.getUidForName("shell");
            if (uid > 0)
                definedUids.put("ixtano.defined.shell", new String[] {
                        String.valueOf(uid), "Linux shell" });
            // GPS
            uid = android.os.Process.getUidForName("gps");
            if (uid > 0)
                definedUids.put("ixtano.defined.gps", new String[] {
                        String.valueOf(uid), "GPS" });
        }
        return instance;
    }

    /**
     * Copies the collection into a new list and stores it as cachedAppStates, so getAppStates sees
     * the latest pass. Every FlowListener then receives that same list object, so a listener that
     * changes it also changes the cache.
     */
    private void dispatchAppStates(final Collection appStates)
    {
        cachedAppStates = new ArrayList(appStates);
        if (this.listeners != null)
        {
            for (Iterator iter = this.listeners.iterator(); iter.hasNext();)
            {
                FlowListener listener = (FlowListener) iter.next();
                listener.onAppListChanged(cachedAppStates);
            }
        }
    }

    /**
     * 查询日期范围内的流量合计
     * 
     * @param inter
     * @param sDateFrom
     * @param sDateTo
     * @return long[]{rx, tx, duration}
     */
    private long[] querySumFlow(final String inter, final Calendar sDateFrom,
            final Calendar sDateTo)
    {
        // Sums rx, tx and duration over one interface's flow_daily_stat_log rows, with both bounds
        // inclusive and compared as formatDay text; a null bound leaves that side open.
        // getFlowPair passes today for both bounds to get only today's row, or a cycle start and
        // today for the cycle total.
        synchronized (dbLock)
        {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("flow_daily_stat_log");
            final StringBuilder where = new StringBuilder("interface='"
                    + inter + "'");
            if (sDateFrom != null)
            {
                where.append(" AND ");
                where.append("day")
                        .append(">='")
                        .append(StatDbHelper.formatDay(sDateFrom))
                        .append("'");
            }
            if (sDateTo != null)
            {
                where.append(" AND ");
                where.append("day").append("<='")
                        .append(StatDbHelper.formatDay(sDateTo)).append("'");
            }
            final Cursor cursor = builder.query(db, new String[] { "sum(rx)",
                    "sum(tx)", "sum(duration)" }, where.toString(), null, null,
                    null, null);
            try
            {
                // An aggregate query without GROUP BY yields one row even when no rows match, so
                // the zero array below is returned only if the cursor has no first row at all.
                if (cursor.moveToFirst())
                {
                    return new long[] { cursor.getLong(0), cursor.getLong(1),
                            cursor.getLong(2) };
                }
            } finally
            {
                cursor.close();
            }
        }

        // A fresh long[3] is all zeros, so the result is {0, 0, 0} for rx, tx and duration.
        return new long[3];
    }

    /**
     * 查询应用的流量记录<br>
     * 
     * @return List<AppFlowLog>
     */
    private List queryAppLogs(final int days)
    {
        // Groups flow_app_stat_log by pkg_name and sums the four byte counters from the cutoff day
        // onward, giving one AppFlowLog per package. updateAppFlows passes 0 to get only today's
        // rows. When a group spans several days, the day column comes from one of its rows and
        // does not describe the range.
        final List logs = new ArrayList();
        synchronized (dbLock)
        {
            final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            final SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
            sqlBuilder.setTables("flow_app_stat_log");
            // 查询最近days天
            final Calendar c = Calendar.getInstance();
            // This goes back days days. 0 means today only; a negative count takes every day.
            c.add(Calendar.DATE, -days);

            // Grouping by pkg_name, the first GROUP BY argument, is what makes each package appear
            // at most once in the result.
            final Cursor cursor = sqlBuilder.query(db, new String[] {
                    "pkg_name", "day", "sum(wifi_rx)", "sum(wifi_tx)",
                    "sum(data_rx)", "sum(data_tx)" }, days < 0 ? null : "day>='"
                    + StatDbHelper.formatDay(c) + "'", null, "pkg_name", null,
                    null);
            if (cursor != null)
            {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            final AppFlowLog log = new AppFlowLog();
                            log.pkgName = cursor.getString(0);
                            log.day = cursor.getString(1);
                            log.wifiRx = cursor.getLong(2);
                            log.wifiTx = cursor.getLong(3);
                            log.dataRx = cursor.getLong(4);
                            log.dataTx = cursor.getLong(5);
                            logs.add(log);
                        } while (cursor.moveToNext());
                    }
                } finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
            if (cursor != null)
            {
                cursor.close();
            }

        }
        return logs;
    }

    /**
     * Reads flow_app_stat once, through queryAppStates, when nothing is cached yet; afterwards it
     * returns the cached list itself, not a copy, until dispatchAppStates replaces it.
     */
    public static List getAppStates(final Context context)
    {
        if (cachedAppStates == null)
        {
            cachedAppStates = getInstance(context).queryAppStates();
        }
        return cachedAppStates;
    }

    /**
     * Decides whether a package's rows are hidden and skipped. All three conditions must hold: the
     * name starts with the prefix tested below, the user is not VIP, and the firewall is either
     * disabled or in a mode other than "norootwhitelist". For example, with the firewall enabled
     * in "norootwhitelist" mode, no package is excluded.
     */
    private boolean isExcludedPackage(String pkg)
    {

        // Only packages starting with net.ixtano can be excluded, and never for a VIP user.
        boolean isExcluded = pkg.startsWith("net.ixtano")
                && !CloudUserApi.isVip(this.context)
                && (!FirewallSettings.isEnabled(this.context)
                        || !"norootwhitelist".equals(FirewallSettings.getMode(this.context)));

        return isExcluded;
    }

    /**
     * 获取所有网络接口的流量计数，缓存为空时从数据库读取
     * 
     * @param context
     * @return Set<FlowCounterValue>
     */
    public static Set getAllFlows(final Context context)
    {
        // Fills the cache only when it is empty, with two values per interface in
        // NetworkType.networkTypes (today, type 0, and cycle, type 1) from getFlowPair with
        // adjustments. After refreshAll clears it, the next call reloads from the database. A copy
        // is returned so callers can iterate without holding the lock.
        synchronized (cachedFlows)
        {
            if (cachedFlows.size() == 0)
            {
                final FlowStatManager manager = FlowStatManager
                        .getInstance(context);
                final String[] interfaces = NetworkType.networkTypes;
                for (int i = 0; i < interfaces.length; i++)
                {
                    cachedFlows.addAll(manager.getFlowPair(interfaces[i], true));
                }
            }
            final Set set = new HashSet();
            set.addAll(cachedFlows);
            return set;
        }
    }

    /**
     * 查询每天的网络流量值,最近一个月
     * 
     * @param inter
     *            String to query
     * @return
     */
    public final List queryDailyFlows(final String inter)
    {
        // Builds one DayFlowPoint per calendar day from the same date one month ago through today,
        // with rx+tx as the value, and inserts 0 for days that have no row. For example, on March
        // 15 of a non-leap year the range runs from February 15 to March 15 and yields 29 points.
        synchronized (dbLock)
        {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("flow_daily_stat_log");
            final StringBuilder where = new StringBuilder("interface='" + inter
                    + "'");
            final Calendar end = Calendar.getInstance();
            where.append(" AND ").append("day").append("<='")
                    .append(StatDbHelper.formatDay(end)).append("'");
            // start keeps end's time of day, so the loop's !start.after(end) test is still true
            // when start reaches today, and today's point is included.
            final Calendar start = (Calendar) end.clone();
            start.add(Calendar.MONTH, -1);
            where.append(" AND ").append("day").append(">='")
                    .append(StatDbHelper.formatDay(start)).append("'");
            // Both the SQL side and this formatter use month.day text without a year; within a
            // one-month window each key is unique, so the map lookup by "MM.dd" is unambiguous.
            SimpleDateFormat inFormat = new SimpleDateFormat("MM.dd");
            // SQLite reformats the day column to the same %m.%d pattern, and rows come back sorted
            // by day.
            final Cursor cursor = builder.query(db, new String[] {
                    "rx+tx as total ", "strftime('%m.%d', day)" }, where
                    .toString(), null, null, null, "day");
            final Map map = new HashMap();
            if (cursor != null)
            {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            try
                            {
                                long total = cursor.getLong(0);
                                // Parsing and re-formatting normalises the SQL text to exactly the
                                // formatter's output, so it matches the keys generated in the loop
                                // below; rows whose text fails to parse are dropped by the empty
                                // catch.
                                Date date = inFormat.parse(cursor.getString(1));
                                String sDate = inFormat.format(date);
                                LogUtils.debug(this, "date:" + sDate + ",flow:"
                                        + total, null);
                                // If two rows share a day for this interface, the later row
                                // replaces the earlier one's value instead of adding to it.
                                map.put(sDate, total);
                            } catch (ParseException e)
                            {
                            }
                        } while (cursor.moveToNext());
                    }
                } finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
            if (cursor != null)
            {
                cursor.close();
            }

            final List list = new ArrayList();
            while (!start.after(end))
            {
                final String date = inFormat.format(start.getTime());
                Long value = (Long) map.get(date);
                list.add(new DayFlowPoint(date, value == null ? 0 : value
                        .longValue()));
                start.add(Calendar.DATE, 1);
            }
            LogUtils.debug(this, "values:" + list, null);
            return list;
        }
    }

    /**
     * Recomputes today and cycle totals for one interface, swaps them into cachedFlows and sends a
     * snapshot to FlowModelListeners. It then updates widgets and the status notification, saves
     * API flow info for mobile data, and runs the data and wifi package warning checks against
     * that snapshot. updateSession calls it after recording traffic or on a day change; refreshAll
     * calls it for every interface.
     */
    private void refreshModel(String inter)
    {
        LogUtils.debug(this, inter + ":firing model change...", null);
        final List pair = getFlowPair(inter, true);

        // The cache is updated and copied under its own lock, as in getAllFlows and refreshAll.
        final Set set = new HashSet();
        synchronized (cachedFlows)
        {
            if (pair != null)
            {
                for (Iterator iter = pair.iterator(); iter.hasNext();)
                {
                    final FlowCounterValue value = (FlowCounterValue) iter.next();
                    // A HashSet keeps its existing element when an equal one is added, so matching
                    // entries are removed first; otherwise the stale object with old counts would
                    // stay in the cache.
                    for (Iterator iterator = cachedFlows.iterator(); iterator
                            .hasNext();)
                    {
                        FlowCounterValue cachedValue = (FlowCounterValue) iterator
                                .next();
                        if (cachedValue.equals(value))
                        {
                            iterator.remove();
                        }
                    }
                    // Set 不会重复添加
                    cachedFlows.add(value);
                }

            }

            // The snapshot is taken inside the lock; listeners and the warning checks below then
            // work on it without holding cachedFlows.
            set.addAll(cachedFlows);
        }

        if (this.setListeners != null)
            for (Iterator iter = this.setListeners.iterator(); iter.hasNext();)
            {
                ((FlowModelListener) iter.next()).onModelChanged(set);
            }

        // The interval comes from the FlowStatManager class in the common package. Widgets and the
        // default notification are updated on every refresh unless that interval is exactly 3000
        // ms.
        long updateInterval = net.ixtano.hinet.common.FlowStatManager.getInterval();
        if (updateInterval != 3000L)
        {
            AppHelper
                    .updateWidgets(context);
            NotificationHelper.getInstance(context).showDefaultStatus();
        }
        if (pair != null)
        {
            if (inter.equals("2g3g"))
                FlowInfoHelper.saveApiFlowInfo(context);
        }

        // 超额数据流量提醒
        if (settings.isDataFlowPackageEnabled())
        {
            // Package figures (used, limit, today's use, daily averages, today's remainder) for
            // mobile data are derived from the same snapshot the listeners just received.
            FlowPackageInfo dataBean = FlowHelper
                    .buildPackageInfo(
                            settings,
                            set,
                            "2g3g",
                            1);
            if (dataBean != null)
            {
                boolean needOverloadPrompt = false;
                DataSwitcher dataSwitcher = new DataSwitcher(context);
                // An overload needs four things: the warning switch on, a positive percentage,
                // mobile data enabled, and usage strictly above limit*percent/100. For example, a
                // limit of 1,073,741,824 bytes at 80 percent gives 858,993,459 after integer
                // division, and one byte more triggers the prompt.
                if (settings.isDataFlowOverloadWarningEnabled())
                {
                    if (settings.getDataFlowPkgWarningPercent() > 0)
                    {
                        if (dataSwitcher.isDataEnabled())
                        {
                            final long usedValue = dataBean.packageValueUsed;
                            final long max = dataBean.packageValue;
                            final long percent = settings
                                    .getDataFlowPkgWarningPercent();
                            if (usedValue > max * percent / 100)
                            {
                                needOverloadPrompt = true;
                            }
                        }
                    }
                }

                // The application-wide flag makes the prompt appear once per crossing. It is set
                // after showing and cleared whenever the condition is false, for example when
                // usage falls back or data is switched off, so the dialog returns only after a new
                // crossing.
                if (!HiNetApplication.isDataOverloadPromptShown() && needOverloadPrompt)// 首次进入检测
                {
                    String message = context.getString(R.string.tw_three);
                    // Overload action 1 only asks the user in a dialog. Any other action switches
                    // mobile data off first and then shows an informational dialog.
                    if (settings.getDataFlowOverloadAction() == 1)
                    {
                        message += context.getString(R.string.tw_one);
                        String title = context.getString(R.string.tw_one_title);
                        new AppHelper(context).startDialogActivity(title,
                                message, 0, "", null,
                                "pref_tips_network_change_for_data_overload_switch",
                                context.getString(R.string.confirm),
                                context.getString(android.R.string.cancel));
                    } else
                    {
                        message += context.getString(R.string.tw_two);
                        String title = context.getString(R.string.tw_two_title);
                        dataSwitcher.setDataEnabled(false);
                        new AppHelper(context).startDialogActivity(title,
                                message, 0, "",
                                context.getString(R.string.confirmed),
                                "pref_tips_network_change_for_data_overload_switch_done",
                                context.getString(android.R.string.ok),
                                context.getString(R.string.cancel));
                    }
                    HiNetApplication.setDataOverloadPromptShown(true);
                }
                if (!needOverloadPrompt)
                    HiNetApplication.setDataOverloadPromptShown(false);

                // 每天数据流量提醒
                boolean needDailyPrompt = false;
                // The daily check runs only while the overload condition is false, so a single
                // refresh never raises both data prompts.
                if (!needOverloadPrompt)
                {
                    if (settings.isDataFlowOverloadWarningEnabled())
                    {
                        if (dataSwitcher.isDataEnabled())
                        {
                            // -1 表示不提醒
                            if (settings.getDataFlowDailyWarningValue() != 0
                                    && settings.getDataFlowDailyWarningValue() != -1L)
                            {
                                // 例如：每天能用的的流量没有了。(剩余为负)
                                if (dataBean.todayLeft < 0)
                                    needDailyPrompt = true;

                            }
                        }
                    }
                }
                if (!HiNetApplication.isDataDailyPromptShown() && needDailyPrompt)// 首次进入检测
                {
                    String message = null;
                    // The message depends on the setting: a positive value is a fixed daily limit,
                    // shown with today's use; -2 compares the average left per remaining day with
                    // today's use; -3 compares the package's daily average with the actual daily
                    // average.
                    long value = settings.getDataFlowDailyWarningValue();
                    if (value > 0)
                    {
                        message = context.getString(R.string.tw_five);
                        message += StringFormatter.formatFileSize(value);
                        message += MessageFormat
                                .format(context.getString(R.string.tw_five1),
                                        StringFormatter
                                                .formatFileSize(dataBean.packageTodayUsed));
                    } else if (value == -2L)
                    {
                        message = MessageFormat
                                .format(context.getString(R.string.tw_five2),
                                        StringFormatter
                                                .formatFileSize(dataBean.leftDayAvg),
                                        StringFormatter
                                                .formatFileSize(dataBean.packageTodayUsed));
                    } else if (value == -3L)
                    {
                        message = MessageFormat
                                .format(context.getString(R.string.tw_five3),
                                        StringFormatter
                                                .formatFileSize(dataBean.dayAvgPkg),
                                        StringFormatter
                                                .formatFileSize(dataBean.dayAvgUsed));
                    }
                    if (settings.getDataFlowOverloadAction() == 1)
                    {
                        message += context.getString(R.string.tw_one);
                        String title = context.getString(R.string.tw_one_title);
                        new AppHelper(context).startDialogActivity(title,
                                message, 0, "", null,
                                "pref_tips_network_change_for_data_overload_switch",
                                context.getString(R.string.confirm),
                                context.getString(android.R.string.cancel));
                    } else
                    {
                        message += context.getString(R.string.tw_two);
                        String title = context.getString(R.string.tw_two_title);
                        dataSwitcher.setDataEnabled(false);
                        new AppHelper(context).startDialogActivity(title,
                                message, 0, "",
                                context.getString(R.string.confirmed),
                                "pref_tips_network_change_for_data_overload_switch_done",
                                context.getString(android.R.string.ok),
                                context.getString(R.string.cancel));
                    }
                    HiNetApplication.setDataDailyPromptShown(true);
                }
                if (!needDailyPrompt)
                    HiNetApplication.setDataDailyPromptShown(false);
            }
        }

        // 超额WIFI使用时长提醒
        if (settings.isWifiDurationPackageEnabled())
        {
            // Uses the same structure as the data checks, but with wifi duration figures, the wifi
            // radio state instead of the mobile data switch, and WifiManager.setWifiEnabled(false)
            // as the automatic action.
            FlowPackageInfo wifiBean = FlowHelper
                    .buildPackageInfo(
                            settings,
                            set,
                            "wifi",
                            0);
            if (wifiBean != null)
            {
                boolean needOverloadPrompt = false;
                WifiManager wifiMgr = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                if (settings.isWifiDurationOverloadWarningEnabled())
                {
                    if (settings.getWifiDurationPkgWarningPercent() > 0)
                    {
                        if (wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
                        {
                            final long usedValue = wifiBean.packageValueUsed;
                            final long max = wifiBean.packageValue;
                            final long percent = settings
                                    .getWifiDurationPkgWarningPercent();
                            // Same threshold rule as for data, applied to durations: with a
                            // package value of 600 and 50 percent, a used value of 301 triggers
                            // and 300 does not.
                            if (usedValue > max * percent / 100)
                            {
                                needOverloadPrompt = true;
                            }
                        }
                    }
                }
                if (!HiNetApplication.isWifiOverloadPromptShown() && needOverloadPrompt)// 首次进入检测
                {
                    String message = context.getString(R.string.tw_six);

                    if (settings.getWifiDurationOverloadAction() == 1)
                    {
                        message += context.getString(R.string.tw_eight);
                        String title = context
                                .getString(R.string.tw_eight_title);
                        new AppHelper(context).startDialogActivity(title,
                                message, 0, "", null,
                                "pref_tips_network_change_for_wifi_overload_switch",
                                context.getString(R.string.confirm),
                                context.getString(android.R.string.cancel));
                    } else
                    {
                        message += context.getString(R.string.tw_nine);
                        String title = context
                                .getString(R.string.tw_nine_title);
                        wifiMgr.setWifiEnabled(false);
                        new AppHelper(context).startDialogActivity(title,
                                message, 0, "",
                                context.getString(R.string.confirmed),
                                "pref_tips_network_change_for_data_overload_switch_done",
                                context.getString(android.R.string.ok),
                                context.getString(R.string.cancel));
                    }
                    HiNetApplication.setWifiOverloadPromptShown(true);
                }
                if (!needOverloadPrompt)
                    HiNetApplication.setWifiOverloadPromptShown(false);

                boolean needDailyPrompt = false;
                if (!needOverloadPrompt)
                {
                    if (settings.isWifiDurationOverloadWarningEnabled())
                    {
                        // The zero check comes before the wifi state check here, but the combined
                        // condition matches the data branch: 0 and -1 disable the daily prompt.
                        if (settings.getWifiDurationDailyWarningValue() != 0)
                        {
                            if (wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
                            {
                                // -1 表示不提醒
                                if (settings.getWifiDurationDailyWarningValue() != -1L)
                                {
                                    // 例如：每天能用的的流量没有了。(剩余为负)
                                    if (wifiBean.todayLeft < 0)
                                        needDailyPrompt = true;
                                }
                            }
                        }
                    }
                }
                if (!HiNetApplication.isWifiDailyPromptShown() && needDailyPrompt)// 首次进入检测
                {
                    String message = null;
                    // Positive, -2 and -3 settings choose message variants as for data, with
                    // durations formatted by formatShortDuration.
                    long value = settings.getWifiDurationDailyWarningValue();
                    if (value > 0)
                    {
                        message = MessageFormat
                                .format(context.getString(R.string.tw_10),
                                        StringFormatter
                                                .formatShortDuration(value),
                                        StringFormatter
                                                .formatShortDuration(wifiBean.packageTodayUsed));
                    } else if (value == -2L)
                    {
                        message = MessageFormat
                                .format(context.getString(2131165599),
                                        StringFormatter
                                                .formatShortDuration(wifiBean.leftDayAvg),
                                        StringFormatter
                                                .formatShortDuration(wifiBean.packageTodayUsed));
                    } else if (value == -3L)
                    {
                        message = MessageFormat
                                .format(context.getString(2131165600),
                                        StringFormatter
                                                .formatShortDuration(wifiBean.dayAvgPkg),
                                        StringFormatter
                                                .formatShortDuration(wifiBean.dayAvgUsed));
                    }
                    if (settings.getWifiDurationOverloadAction() == 1)
                    {
                        message += context.getString(R.string.tw_eight);
                        String title = context
                                .getString(R.string.tw_eight_title);
                        new AppHelper(context).startDialogActivity(title,
                                message, 0, "", null,
                                "pref_tips_network_change_for_wifi_overload_switch",
                                context.getString(R.string.confirm),
                                context.getString(android.R.string.cancel));
                    } else
                    {
                        message += context.getString(R.string.tw_nine);
                        String title = context
                                .getString(R.string.tw_nine_title);
                        wifiMgr.setWifiEnabled(false);
                        new AppHelper(context).startDialogActivity(title,
                                message, 0, "",
                                context.getString(R.string.confirmed),
                                "pref_tips_network_change_for_data_overload_switch_done",
                                context.getString(android.R.string.ok),
                                context.getString(R.string.cancel));
                    }
                    HiNetApplication.setWifiDailyPromptShown(true);
                }
                if (!needDailyPrompt)
                    HiNetApplication.setWifiDailyPromptShown(false);
            }
        }
    }

    /**
     * Clears the cache and rebuilds it through refreshModel for every interface while holding the
     * cachedFlows monitor. refreshModel's own synchronized block re-enters the same monitor, so
     * listeners and warning dialogs run with this lock held, unlike calls that come from
     * updateSession.
     */
    public static void refreshAll(Context context)
    {
        synchronized (cachedFlows)
        {
            cachedFlows.clear();
            final String[] interfaces = NetworkType.networkTypes;
            for (int i = 0; i < interfaces.length; i++)
            {
                FlowStatManager.getInstance(context).refreshModel(
                        interfaces[i]);
            }
        }
    }

    /**
     * Loads every flow_app_stat row into an AppFlowState, skipping excluded packages. A checked
     * flag is true only when stored as 1; conn_state holds 0 for no network, 1 for wifi and 2 for
     * mobile data, and last_rx/last_tx are the counter baselines used by updateAppFlows.
     */
    private List queryAppStates()
    {
        final List states = new ArrayList();
        synchronized (dbLock)
        {
            final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            final SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
            sqlBuilder.setTables("flow_app_stat");
            final Cursor cursor = sqlBuilder.query(db, new String[] {
                    "pkg_name", // 0
                    "app_name", // 1
                    "wifi_checked", // 2
                    "data_checked",// 3
                    "conn_state", // 4
                    "last_rx",// 5
                    "last_tx" // 6
            }, null, null, null, null, null);
            if (cursor != null)
            {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            final AppFlowState state = new AppFlowState();
                            state.pkgName = cursor.getString(0);

                            // Inside a do-while, continue jumps to the moveToNext() condition, so
                            // a skipped row still advances the cursor.
                            if (isExcludedPackage(state.pkgName))
                            {
                                continue;
                            }

                            state.appName = cursor.getString(1);
                            state.wifiChecked = (cursor.getInt(2) == 1);
                            state.dataChecked = (cursor.getInt(3) == 1);
                            state.connState = cursor.getInt(4);
                            state.lastRx = cursor.getLong(5);
                            state.lastTx = cursor.getLong(6);
                            states.add(state);
                        } while (cursor.moveToNext());
                    }
                } finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
            if (cursor != null)
            {
                cursor.close();
            }

        }
        return states;
    }

    /**
     * 从数据库读取网络接口的当日及本结算周期的流量数据
     * 
     * @param inter
     *            String to query
     * @param connected
     *            boolean 是否计入月度调整值
     * @return List<FlowCounterValue>
     */
    public final List getFlowPair(final String inter, final boolean connected)
    {
        // Always returns two values for the interface: type 0 for today and type 1 for the current
        // settlement cycle. The cycle runs from FlowHelper.getCycleCalendar(settlement day)
        // through today. Interfaces other than "2g3g" and "wifi" use settlement day 1 and no
        // adjustment. With connected false, stored totals are returned without the monthly
        // adjustment.
        final List result = new ArrayList();

        final java.util.Calendar c = Calendar.getInstance();

        // today
        final FlowCounterValue valueToday = new FlowCounterValue();
        // The same Calendar serves as both bounds, so the sum covers only today's row.
        final long[] simpleFlowData = querySumFlow(inter, c, c);
        valueToday.interfaceName = inter;
        valueToday.type = 0;
        valueToday.rxBytes = simpleFlowData[0];
        valueToday.txBytes = simpleFlowData[1];
        valueToday.duration = simpleFlowData[2];
        result.add(valueToday);

        // 本结算周期
        int dateSettlement = 1;
        long monthlyAdjust = 0;
        if ("2g3g".equals(inter))
        {
            dateSettlement = this.settings.getDataFlowSettlementDay();
            monthlyAdjust = this.settings.getMonthlyDataFlowAdjust();
        } else if ("wifi".equals(inter))
        {
            dateSettlement = this.settings.getWifiDurationSettlementDay();
            monthlyAdjust = this.settings.getMonthlyWifiDurationAdjust();
        }

        final FlowCounterValue sessionValue = new FlowCounterValue();
        final long[] flows = querySumFlow(inter, FlowHelper
                .getCycleCalendar(dateSettlement), c);
        sessionValue.interfaceName = inter;
        sessionValue.type = 1;
        if ("2g3g".equals(inter) && connected)
        {
            // The monthly data adjustment is split between rx and tx, so their sum reflects it; an
            // adjustment of 1000 adds 500 to each.
            sessionValue.rxBytes = flows[0] + monthlyAdjust / 2;
            sessionValue.txBytes = flows[1] + monthlyAdjust / 2;
        } else
        {
            sessionValue.rxBytes = flows[0];
            sessionValue.txBytes = flows[1];
        }
        if ("wifi".equals(inter)
                && this.settings.isWifiDurationPackageEnabled() && connected)
        {
            // For wifi the adjustment is added to duration, not bytes, and only when the wifi
            // duration package is enabled.
            sessionValue.duration = monthlyAdjust + flows[2];
        } else
        {
            sessionValue.duration = flows[2];
        }

        result.add(sessionValue);

        // Records today as the last computed date for this interface; updateSession compares it
        // with the current day of month to decide whether a refresh is due even without traffic.
        this.lastDateMap.put(inter, c);
        return result;
    }

    /**
     * Caches the current SSID for the whitelist check in updateSession, so it needs to run before
     * updateSession for that check to see the current network. A quoted value such as
     * "\"HomeNet\"" becomes HomeNet; with wifi off or no connection info the SSID becomes null.
     */
    public final void updateWifiSsid()
    {
        WifiManager wifiMgr = (WifiManager) this.context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED
                && wifiMgr.getConnectionInfo() != null)
        {
            this.lastWifiSsid = wifiMgr.getConnectionInfo().getSSID();
            // 去掉"
            if (!TextUtils.isEmpty(this.lastWifiSsid))
            {
                if (this.lastWifiSsid.startsWith("\""))
                    this.lastWifiSsid = this.lastWifiSsid.substring(1);
                if (this.lastWifiSsid.endsWith("\""))
                    this.lastWifiSsid = this.lastWifiSsid.substring(0,
                            this.lastWifiSsid.length() - 1);
            }
        } else
        {
            this.lastWifiSsid = null;
        }
    }

    /**
     * Runs one per-app polling pass; totalConnState is 0 for no network, 1 for wifi and 2 for
     * mobile data. Packages new to flow_app_stat get a row whose baseline is their current
     * counters. For known packages, growth since the baseline is added to today's wifi or data
     * columns and the baseline moves forward. All statements are collected first and then run in
     * one transaction, and finally listeners get the state of every package seen.
     */
    public final void updateAppFlows(final int totalConnState)
    {
        LogUtils.info(this, "updating app flow session,totalConnState:"
                + totalConnState, null);
        final Calendar c = Calendar.getInstance();
        final List appStates = queryAppStates();
        final Map appStateMap = new HashMap();
        for (final Iterator iter = appStates.iterator(); iter.hasNext();)
        {
            final AppFlowState appState = (AppFlowState) iter.next();
            appStateMap.put(appState.pkgName, appState);
        }

        // Only today's rows are loaded, so a package present in appLogMap already has a row for
        // today and gets an UPDATE; otherwise it gets an INSERT.
        final List logs = queryAppLogs(0);
        final Map appLogMap = new HashMap();
        for (final Iterator iter = logs.iterator(); iter.hasNext();)
        {
            final AppFlowLog log = (AppFlowLog) iter.next();
            appLogMap.put(log.pkgName, log);
        }

        final PackageManager pkgMgr = this.context.getPackageManager();
        // The set is seeded with the uids of packages already stored. A package that no longer
        // resolves is only logged and adds no uid.
        this.activeUids = new HashSet();
        for (Iterator iter = appStateMap.keySet().iterator(); iter.hasNext();)
        {
            String pkg = (String) iter.next();
            int appUid;
            try
            {
                appUid = FlowHelper.getAppUid(pkgMgr, pkg);
                this.activeUids.add(appUid);
            } catch (PackageManager.NameNotFoundException e)
            {
                LogUtils.info(this, "pkg not found,pkg=" + pkg, null);
            }

        }

        // Named system uids are added as pseudo packages. Their name is the ixtano.defined key
        // and their uid is parsed from the stored string.
        final List packageInfos = pkgMgr.getInstalledApplications(0);
        // 增加自定义需要统计的Uids
        Iterator it = definedUids.keySet().iterator();
        while (it.hasNext())
        {
            String key = (String) it.next();
            String values[] = (String[]) definedUids.get(key);
            ApplicationInfo info = new ApplicationInfo();
            info.packageName = key;
            // The uid is parsed from the decimal text that getInstance stored with String.valueOf.
            info.uid = Integer.valueOf(values[0]);
            packageInfos.add(info);
        }
        final List sqlList = new ArrayList();
        final Set appNames = new HashSet();
        for (final Iterator iter = packageInfos.iterator(); iter.hasNext();)
        {
            final ApplicationInfo packageInfo = (ApplicationInfo) iter.next();
            String pkgName = packageInfo.packageName;
            appNames.add(pkgName);

            if (isExcludedPackage(pkgName))
            {
                continue;
            }

            // 只有声明有Internet权限的应用才统计
            if ((!definedUids.containsKey(pkgName))
                    && pkgMgr.checkPermission(Manifest.permission.INTERNET,
                            pkgName) != PackageManager.PERMISSION_GRANTED)
                continue;
            long rx = 0;
            long tx = 0;

            Class trafficClass;
            try
            {
                // TrafficStats is called by reflection. Method.invoke ignores its receiver for a
                // static method, and any exception in the lookup or the call leaves rx and tx at
                // 0.
                trafficClass = Class.forName("android.net.TrafficStats");
                Method getUidRxBytes = trafficClass.getDeclaredMethod(
                        "getUidRxBytes", new Class[]
                        { int.class });
                rx = Long.valueOf(getUidRxBytes.invoke(trafficClass
                        .newInstance(), packageInfo.uid).toString());
                Method getUidTxBytes = trafficClass.getDeclaredMethod(
                        "getUidTxBytes", new Class[]
                        { int.class });
                tx = Long.valueOf(getUidTxBytes.invoke(trafficClass,
                        packageInfo.uid).toString());
            } catch (Exception e)
            {
            }
            final AppFlowState appLastState = (AppFlowState) appStateMap
                    .get(pkgName);
            // A package without a stored state is new. Because TrafficStats counts per uid, a
            // second package on an already-handled uid is skipped, so the same bytes are not
            // counted under two names.
            if (appLastState == null)
            {
                // 从缓存中找，避免重复
                if (this.activeUids.contains(packageInfo.uid))
                {
                    continue;
                } else
                {
                    this.activeUids.add(packageInfo.uid);
                }

                final StringBuilder sql = new StringBuilder();
                final AppFlowState state = new AppFlowState();
                state.pkgName = pkgName;
                state.appName = FlowHelper.getAppLabels(pkgMgr, definedUids,
                        packageInfo);
                // The current counters become the baseline, so traffic before the package was
                // first seen is never logged; the first pass only inserts the state row.
                state.lastRx = rx;
                state.lastTx = tx;
                // 无网络状态
                state.connState = 0;
                appStateMap.put(pkgName, state);

                sql
                        .append("INSERT INTO  flow_app_stat(pkg_name,last_rx,last_tx,conn_state")
                        .append(",app_name").append(
                                ") VALUES(?,?,?,?,?)");
                final Object[] sqlValues = new Object[] { state.pkgName,
                        state.lastRx, state.lastTx, state.connState,
                        state.appName };
                final PendingSql pendingSql = new PendingSql(sql.toString(),
                        sqlValues);
                sqlList.add(pendingSql);

            } else
            {
                // Negative differences, such as per-uid counters that restarted lower than the
                // baseline, count as zero. For example, last 5000 and now 1200 gives a gap of 0.
                final long rxGap = (rx - appLastState.lastRx) > 0 ? (rx - appLastState.lastRx)
                        : 0;
                final long txGap = (tx - appLastState.lastTx) > 0 ? (tx - appLastState.lastTx)
                        : 0;

                // 与上次数据比较
                final boolean hasFlow = rxGap > 0 || txGap > 0;

                boolean dataFlow = false;
                boolean wifiFlow = false;
                // 连接状态：0 无网络，1 WIFI，2 数据网络
                int cs = 0;
                // cs stays 0 unless there was growth, so an idle package whose stored conn_state
                // is nonzero is rewritten with 0 by the update below.
                if (hasFlow)
                {
                    cs = totalConnState;
                    // Growth is credited to wifi when the device is on wifi now, or offline now
                    // after the package was last seen on wifi. It goes to data on the same terms
                    // for mobile data. For example, totalConnState 0 with a stored state of 2
                    // counts as data.
                    if (totalConnState == 1 // 当前WIFI
                            || (totalConnState == 0 && appLastState.connState == 1) // 当前没网络，上次WIFI
                    )
                    {
                        wifiFlow = true;
                    } else if (totalConnState == 2 // 当前数据网络
                            || (totalConnState == 0 && appLastState.connState == 2) // 当前没网络，上次数据网络
                    )
                    {
                        dataFlow = true;
                    }
                }

                // Growth that matches no rule, such as offline now with a stored state of 0, is
                // counted as wifi and logged as an error.
                if (hasFlow && wifiFlow == false && dataFlow == false)
                {
                    // XXX unknown network
                    wifiFlow = true;
                    LogUtils.error(this, pkgName + ":appLastState:" + appLastState + ",totalConnState:" + totalConnState, null);
                }

                // 未更新
                if (!hasFlow && cs == appLastState.connState
                        && (rx >= appLastState.lastRx && tx >= appLastState.lastTx))
                {
                    continue;
                }

                // 更新信息
                appLastState.lastRx = rx;
                appLastState.lastTx = tx;
                appLastState.connState = cs;

                final StringBuilder sql = new StringBuilder();
                sql.append("UPDATE  flow_app_stat SET ");
                sql.append("last_rx=").append(appLastState.lastRx).append(",");
                sql.append("last_tx=").append(appLastState.lastTx).append(",");
                sql.append("conn_state=").append(appLastState.connState);
                sql.append(" WHERE pkg_name='").append(pkgName).append("';");

                final PendingSql pendingSql = new PendingSql(sql.toString(),
                        null);
                sqlList.add(pendingSql);

                // 流量日志
                if (!wifiFlow && !dataFlow)
                    continue;

                // 流量差值
                final AppFlowLog appFlowLog = (AppFlowLog) appLogMap.get(pkgName);
                // A new log row puts the growth in one column pair and zeros in the other, dated
                // today by formatDay.
                if (appFlowLog == null)
                {
                    final StringBuilder logSql = new StringBuilder();

                    final long dataRx = dataFlow ? rxGap : 0;
                    final long dataTx = dataFlow ? txGap : 0;
                    final long wifiRx = wifiFlow ? rxGap : 0;
                    final long wifiTx = wifiFlow ? txGap : 0;
                    logSql
                            .append(
                                    "INSERT INTO  flow_app_stat_log(pkg_name,day,data_rx,data_tx,wifi_rx,wifi_tx")
                            .append(") VALUES(?,?,?,?,?,?)");

                    final Object[] logSqlValues = new Object[] {
                            pkgName,
                            StatDbHelper.formatDay(c),
                            dataRx,
                            dataTx,
                            wifiRx,
                            wifiTx
                    };

                    final PendingSql pendingLogSql = new PendingSql(logSql
                            .toString(), logSqlValues);
                    sqlList.add(pendingLogSql);
                } else
                {
                    final StringBuilder logSql = new StringBuilder();
                    logSql.append("UPDATE flow_app_stat_log SET ");
                    // At most one of wifiFlow and dataFlow is true here, so the SET clause has
                    // exactly one column pair. The in-memory totals are raised first and the
                    // absolute sums are then written.
                    if (wifiFlow)
                    {
                        appFlowLog.wifiRx += rxGap;
                        appFlowLog.wifiTx += txGap;
                        logSql.append("wifi_rx=").append(appFlowLog.wifiRx)
                                .append(",");
                        logSql.append("wifi_tx=").append(appFlowLog.wifiTx);
                    }
                    if (dataFlow)
                    {
                        appFlowLog.dataRx += rxGap;
                        appFlowLog.dataTx += txGap;
                        logSql.append("data_rx=").append(appFlowLog.dataRx)
                                .append(",");
                        logSql.append("data_tx=").append(appFlowLog.dataTx);
                    }
                    logSql.append(" WHERE pkg_name='").append(pkgName).append(
                            "' AND day='").append(StatDbHelper.formatDay(c))
                            .append("'");
                    final PendingSql pendingLogSql = new PendingSql(logSql
                            .toString(), null);
                    sqlList.add(pendingLogSql);
                }
            }
        }
        // Each statement runs in its own try, so a failing statement is logged and skipped while
        // the rest still run and the transaction is still marked successful.
        if (sqlList.size() > 0)
        {
            synchronized (dbLock)
            {
                final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                db.beginTransaction();
                for (final Iterator iter = sqlList.iterator(); iter.hasNext();)
                {
                    final PendingSql pendingSql = (PendingSql) iter.next();
                    LogUtils.info(this, "sql:" + pendingSql.sql
                            + ",with values:" + pendingSql.args, null);
                    try
                    {
                        if (pendingSql.args == null)
                        {
                            db.execSQL(pendingSql.sql);
                        } else
                        {
                            db.execSQL(pendingSql.sql, pendingSql.args);
                        }
                    } catch (Exception e)
                    {
                        LogUtils.error(this, "excecute sql error:"
                                + pendingSql.sql, e);
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }

        // The listeners get every state in the map, including packages inserted during this pass;
        // excluded packages never enter the map.
        dispatchAppStates(appStateMap.values());
    }

    /**
     * Adds one interface's growth to today's daily row. latestRx and latestTx are cumulative
     * counters, and isConn says whether the interface is connected now. The previous snapshot,
     * stored in preferences, is five ';'-separated fields: interface, rx, tx, connected, time in
     * milliseconds. A missing value or one with another field count is handled as the first call,
     * which only stores a baseline.
     */
    public final void updateSession(final String inter, final long latestRx,
            final long latestTx, final boolean isConn)
    {
        LogUtils.info(this, "updating session" + ", inter:" + inter
                + ",latestRx:" + latestRx + ",latestTx:" + latestTx
                + ",isConn:" + isConn, null);
        final Calendar c = Calendar.getInstance();
        // 从配置读取上次流量
        final String cacheKey = "key_last_flow_state_" + inter;
        final String tmpStr = this.prefs.getString(cacheKey, "");
        FlowSessionState beanLastState = null;
        // 上次记录的类型和流量值
        if (tmpStr != null && !tmpStr.trim().equals(""))
        {
            final String[] array = tmpStr.split(";");
            if (array.length != 5)
                beanLastState = null;
            else
            {
                beanLastState = new FlowSessionState();
                beanLastState.interfaceName = array[0];
                beanLastState.lastRx = Long.valueOf(array[1]);
                beanLastState.lastTx = Long.valueOf(array[2]);
                beanLastState.connected = Boolean.valueOf(array[3]);
                beanLastState.lastTime = Long.valueOf(array[4]);
            }
        }
        LogUtils.info(this, "tmpStr:" + tmpStr, null);
        LogUtils.info(this, "beanLastState:" + beanLastState, null);
        final SharedPreferences.Editor editor = this.prefs.edit();
        // 非第一次，需要区分不同网络类型的流量，做好累积
        if (beanLastState != null)
        {
            // 更新用户流量信息
            long[] gaps = new long[3];
            // gaps holds the rx, tx and duration growth; the snapshot takes the new counters right
            // away, so bytes that are not saved below are dropped rather than carried to the next
            // call.
            gaps[0] = latestRx - beanLastState.lastRx;
            beanLastState.lastRx = latestRx;
            gaps[1] = latestTx - beanLastState.lastTx;
            beanLastState.lastTx = latestTx;
            // wifi是否有增量时间，按照轮询时间来计算
            long duration = c.getTimeInMillis() - beanLastState.lastTime;

            LogUtils.info(this, "duration:" + duration + ",isConn:" + isConn
                    + ",beanLastState.isConn:" + beanLastState.connected, null);
            // Connected time is credited when the connection just ended after being up, or when it
            // stayed up for more than 15,000 ms. For example, connected at both calls with the
            // last time 20 s ago adds 20,000; 10 s ago adds nothing.
            if ((!isConn && beanLastState.connected)
                    || (isConn && beanLastState.connected && duration > 15 * 1000))
            {
                gaps[2] = duration;
            }
            // lastTime moves only on a state change or when time was credited, so short intervals
            // add up until they pass 15 s and are then credited together.
            if (isConn != beanLastState.connected || gaps[2] > 0)
                beanLastState.lastTime = c.getTimeInMillis();
            beanLastState.connected = isConn;
            // Preferences are written only when the serialized snapshot actually changed.
            if (tmpStr == null || !tmpStr.equals(beanLastState.toString()))
            {
                editor.putString(cacheKey, beanLastState.toString());
                editor.commit();
            }

            // 保存到日志
            boolean needSave = false;
            // Negative gaps are zeroed, and the row is written only when at least one value grew.
            for (int i = 0; i < gaps.length; i++)
            {
                if (gaps[i] > 0)
                    needSave = true;
                else
                    gaps[i] = 0;
            }
            LogUtils.info(this, "deltas[0]:" + gaps[0] + ",deltas[1]:" + gaps[1]
                    + ",deltas[2]:" + gaps[2], null);
            if (needSave)
            {
                boolean ssidOK;
                String prefWifiDurationSsidValue;
                // 白名单功能
                if ("wifi".equals(inter)
                        && this.settings.isWifiDurationPackageEnabled()
                        && !TextUtils.isEmpty(prefWifiDurationSsidValue = this.settings
                                .getWifiDurationSsid()))
                {
                    ssidOK = prefWifiDurationSsidValue.equals(this.lastWifiSsid);
                    LogUtils.info(this,
                            "prefWifiDurationSsidValue:"
                                    + prefWifiDurationSsidValue
                                    + ",mLastWifiInter:"
                                    + this.lastWifiSsid, null);
                } else
                {
                    ssidOK = true;
                }

                final StringBuilder where = new StringBuilder();
                where.append("interface='").append(inter).append("'");
                where.append(" AND ");
                where.append("day").append("='").append(
                        StatDbHelper.formatDay(c)).append("'");

                synchronized (dbLock)
                {
                    final SQLiteDatabase db = this.dbHelper
                            .getWritableDatabase();
                    // 从数据库中查询已经记录的值
                    DailyFlowStat stat = null;
                    final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables("flow_daily_stat_log");
                    final Cursor cursor = builder.query(db, new String[] { "rx",
                            "tx", "duration" }, where.toString(), null, null,
                            null, null);
                    LogUtils.info(this, "where:" + where.toString(), null);
                    if (cursor != null)
                    {
                        try
                        {
                            // One row per interface and day is expected; only the first row
                            // matched by the where clause is read and updated.
                            if (cursor.getCount() > 0)
                            {
                                cursor.moveToFirst();
                                stat = new DailyFlowStat();
                                stat.rx = cursor.getLong(0);
                                stat.tx = cursor.getLong(1);
                                stat.duration = cursor.getLong(2);
                            }
                        } finally
                        {
                            if (cursor != null)
                            {
                                cursor.close();
                            }
                        }
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                    }

                    final String lastUpdate = StatDbHelper.formatTimestamp(c);
                    if (stat == null)
                    {
                        // 新增
                        final ContentValues values = new ContentValues();
                        if (ssidOK)
                        {
                            values.put("rx", gaps[0]);
                            values.put("tx", gaps[1]);
                            values.put("duration", gaps[2]);
                        } else
                        {
                            values.put("rx", 0);
                            values.put("tx", 0);
                            values.put("duration", 0);
                        }
                        values.put("interface", inter);
                        values.put("last_update", lastUpdate);
                        values.put("day", StatDbHelper.formatDay(c));
                        db.insert("flow_daily_stat_log", null, values);
                    } else
                    {
                        // 更新
                        final ContentValues values = new ContentValues();
                        // When the SSID does not match, the values hold only the unchanged day, so
                        // the row's counts stay as they were.
                        if (ssidOK)
                        {
                            values.put("rx", stat.rx + gaps[0]);
                            values.put("tx", stat.tx + gaps[1]);
                            values.put("duration", stat.duration + gaps[2]);
                        }
                        values.put("day", StatDbHelper.formatDay(c));
                        db.update("flow_daily_stat_log", values, where
                                .toString(), null);
                    }
                }
            }
            else 
            {
                // Without new traffic, the model is refreshed only on the first call for this
                // interface or when the day of month differs from the one getFlowPair last
                // recorded. That lets today's totals roll over at midnight even on an idle
                // interface.
                final Calendar now = Calendar.getInstance();
                int nowDate = now.get(Calendar.DATE);
                Calendar lastCalendar = (Calendar) this.lastDateMap.get(inter);
                boolean isNewDate = false;
                if (lastCalendar == null)
                {
                    isNewDate = true;
                } else
                {
                    int lastDate = lastCalendar.get(Calendar.DATE);
                    if (nowDate != lastDate)
                        isNewDate = true;
                    LogUtils.info(this, "nowDate:" + nowDate + ",lastDate:"
                            + lastDate + ":" + isNewDate, null);
                }
                LogUtils.info(this, "isNewDate:" + isNewDate + ",inter:" + inter,
                        null);
                if (!isNewDate)
                    return;
            }

            // refreshModel calls getFlowPair, which also records today's date in lastDateMap for
            // the next comparison.
            refreshModel(inter);
        } else
        {
            // 第一个保存
            final FlowSessionState state = new FlowSessionState();
            state.interfaceName = inter;
            state.lastRx = latestRx;
            state.lastTx = latestTx;
            state.connected = isConn;
            state.lastTime = c.getTimeInMillis();
            editor.putString(cacheKey, state.toString());
            editor.commit();
        }
    }

    /**
     * 保存应用在用户选择wifi\2g3g的状态
     * 
     * @param appStates
     *            List<AppFlowState>
     */
    public final void saveAppCheckStates(final List appStates)
    {
        // Writes wifi_checked and data_checked as 1 or 0 for each package; a null or empty list
        // does nothing. One statement runs on its own and several run in one transaction.
        // cachedAppStates is not touched.
        if (appStates == null || appStates.size() <= 0)
        {
            return;
        }
        // 保存到数据库
        final List sqlList = new ArrayList();
        for (final Iterator iter = appStates.iterator(); iter.hasNext();)
        {
            final AppFlowState state = (AppFlowState) iter.next();
            final StringBuilder sql = new StringBuilder();
            sql.append("UPDATE  flow_app_stat SET ");
            sql.append("wifi_checked=").append(state.wifiChecked ? 1 : 0)
                    .append(",");
            sql.append("data_checked=").append(state.dataChecked ? 1 : 0);
            sql.append(" WHERE pkg_name='").append(state.pkgName).append("';");
            sqlList.add(sql.toString());

        }
        if (sqlList.size() > 0)
        {
            synchronized (dbLock)
            {
                final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                if (sqlList.size() == 1)
                {
                    final String sql = (String) sqlList.get(0);
                    LogUtils.info(this, "sql:" + sql, null);
                    db.execSQL(sql);
                } else
                {
                    db.beginTransaction();
                    for (final Iterator iter = sqlList.iterator(); iter
                            .hasNext();)
                    {
                        final String sql = (String) iter.next();
                        LogUtils.info(this, "sql:" + sql, null);
                        db.execSQL(sql);
                    }

                    db.setTransactionSuccessful();
                    db.endTransaction();
                }

            }
        }
    }

    /**
     * 查询应用流量
     * 
     * @param states
     *            List<AppFlowState>
     */
    public final void fillAppFlows(final List states, final int days)
    {
        // Sets dataFlow, wifiFlow and totalFlow on the given states from the log sums of the last
        // days days; a negative count covers all days. The objects are changed in place, and a
        // package without logs gets zeros. For example, data 300+200 and wifi 1000+0 give 500,
        // 1000 and 1500.
        if (states == null || states.size() <= 0)
        {
            return;
        }
        final List logs = queryAppLogs(days);
        final Map logMap = new HashMap();
        for (final Iterator iter = logs.iterator(); iter.hasNext();)
        {
            final AppFlowLog log = (AppFlowLog) iter.next();
            logMap.put(log.pkgName, log);
        }

        for (final Iterator iter = states.iterator(); iter.hasNext();)
        {
            final AppFlowState state = (AppFlowState) iter.next();
            final AppFlowLog log = (AppFlowLog) logMap.get(state.pkgName);
            if (log != null)
            {
                // 流量
                LogUtils.info(this, "filling data..." + log, null);
                state.dataFlow = log.dataRx + log.dataTx;
                state.wifiFlow = log.wifiRx + log.wifiTx;
                state.totalFlow = log.dataRx + log.dataTx + log.wifiRx
                        + log.wifiTx;
            } else
            {
                // 填0
                state.dataFlow = 0;
                state.wifiFlow = 0;
                state.totalFlow = 0;
            }
        }
    }

    /**
     * 查询某一天各应用的流量
     * 
     * @return List<AppFlowState> with dataFlow, wifiFlow and totalFlow of that day
     */
    public final List getFlowListByDay(final Calendar day)
    {
        // Returns one AppFlowState per package that has log rows on the given day, with summed
        // data and wifi bytes. The LEFT JOIN keeps packages missing from flow_app_stat, whose
        // label then falls back to the package name. No package is filtered by isExcludedPackage
        // here.
        final List states = new ArrayList();
        synchronized (dbLock)
        {
            final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            final Cursor cursor = db.rawQuery("SELECT l.pkg_name, s.app_name,"
                    + " sum(l.data_rx) + sum(l.data_tx), sum(l.wifi_rx) + sum(l.wifi_tx)"
                    + " FROM flow_app_stat_log l LEFT JOIN flow_app_stat s"
                    + " ON l.pkg_name = s.pkg_name WHERE l.day = ? GROUP BY l.pkg_name",
                    new String[] { StatDbHelper.formatDay(day) });
            try
            {
                while (cursor.moveToNext())
                {
                    final AppFlowState state = new AppFlowState();
                    state.pkgName = cursor.getString(0);
                    state.appName = cursor.isNull(1) ? state.pkgName : cursor.getString(1);
                    state.dataFlow = cursor.getLong(2);
                    state.wifiFlow = cursor.getLong(3);
                    state.totalFlow = state.dataFlow + state.wifiFlow;
                    states.add(state);
                }
            } finally
            {
                cursor.close();
            }
        }
        return states;
    }

    /**
     * 添加应用状态观察者
     * 
     * @param listener
     *            FlowListener
     */
    public final void addListener(final FlowListener listener)
    {
        // The list is created on the first add. Duplicates are not checked, so a listener added
        // twice is notified twice.
        if (this.listeners == null)
        {
            this.listeners = new ArrayList();
        }
        this.listeners.add(listener);
    }

    /**
     * 添加数据观察者
     * 
     * @param listener
     *            FlowModelListener
     */
    public final void addSetListener(final FlowModelListener listener)
    {
        // Same lazy creation and duplicate rule as addListener, for model listeners.
        if (this.setListeners == null)
        {
            this.setListeners = new ArrayList();
        }
        this.setListeners.add(listener);
    }

    /**
     * Deletes every per-app daily row while the flow_app_stat baselines stay in place, so later
     * passes log only growth beyond the current baselines.
     */
    public final void clearAppLogs()
    {
        final StringBuilder sql = new StringBuilder();
        sql.append("DELETE from flow_app_stat_log");
        synchronized (dbLock)
        {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL(sql.toString());
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * List.remove drops only the first occurrence of a listener added more than once.
     */
    public final void removeListener(final FlowListener listener)
    {
        if (this.listeners != null)
        {
            this.listeners.remove(listener);
        }
    }

    public final void removeSetListener(final FlowModelListener listener)
    {
        if (this.setListeners != null)
        {
            this.setListeners.remove(listener);
        }
    }

    /**
     * 清空每日流量记录
     */
    public final void clearDailyLogs()
    {
        // Deletes all per-interface daily rows and resets both monthly adjustments to 0, so the
        // cycle totals from getFlowPair restart from zero. getAllFlows returns the cached values
        // until refreshModel or refreshAll recomputes them.
        final StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM flow_daily_stat_log");
        synchronized (dbLock)
        {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL(sql.toString());
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        // 重置流量调整值
        this.settings.setMonthlyDataFlowAdjust(0);
        this.settings.setMonthlyWifiDurationAdjust(0);
    }

    /**
     * 清理已经卸载的应用所产生的统计数据
     */
    public final void removeUninstalledApps()
    {
        // Deletes flow_app_stat rows whose package can no longer be found.
        // GET_UNINSTALLED_PACKAGES also finds packages uninstalled with their data kept, so their
        // rows stay. Keys of definedUids are excluded by the LIKE filter because they are not real
        // packages, and log rows in flow_app_stat_log are left as they are. The delete statements
        // are collected while walking the cursor and run in one transaction afterwards.
        synchronized (dbLock)
        {
            final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            final SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
            sqlBuilder.setTables("flow_app_stat");
            final PackageManager packageManager = this.context
                    .getPackageManager();
            final Cursor cursor = sqlBuilder.query(db,
                    new String[] { "pkg_name" },
                    "pkg_name not like 'ixtano.defined%'", null, null, null,
                    null);
            final List sqlList = new ArrayList();
            if (cursor != null)
            {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            final String pkgName = cursor.getString(0);
                            ApplicationInfo packageInfo = null;
                            try
                            {
                                packageInfo = packageManager.getApplicationInfo(
                                        pkgName,
                                        PackageManager.GET_UNINSTALLED_PACKAGES);
                            } catch (PackageManager.NameNotFoundException e)
                            {
                            }
                            if (packageInfo == null)
                            {
                                final StringBuilder sql = new StringBuilder();
                                sql.append("DELETE FROM flow_app_stat")
                                        .append(" WHERE 1=1 ");
                                sql.append(" AND pkg_name='").append(pkgName)
                                        .append("'");
                                sqlList.add(sql.toString());
                            }
                        } while (cursor.moveToNext());
                    }
                } finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }

            if (cursor != null)
            {
                cursor.close();
            }
            if (sqlList.size() > 0)
            {
                db.beginTransaction();
                for (final Iterator iter = sqlList.iterator(); iter.hasNext();)
                {
                    final String sql = (String) iter.next();
                    LogUtils.info(this, "sql:" + sql, null);
                    db.execSQL(sql);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
    }
}
