/*
 * Keeps one process-wide manager that starts and stops FlowStatService and times the hourly
 * checks. getInstance builds the instance from the context passed on the first call and returns
 * that same instance afterwards, whatever context later callers pass. checkAndStartService asks
 * ActivityManager for the running services and calls startService only when none of them has
 * FlowStatService's class name. The check interval is a static value shared by all callers, 60000
 * ms by default.
 */
package net.ixtano.hinet.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.flow.FlowStatService;

/**
 * 流量统计管理器
 */
public final class FlowStatManager {

    private Context context;
    private FlowPreferences preferences;
    private static FlowStatManager instance;
    private static long interval = 60 * 1000l;
    private Intent serviceIntent;

    private FlowStatManager(final Context context) {
        super();
        this.context = context;
        preferences = new FlowPreferences(context);
    }

    /**
     * 距离下一次检查（下一个整点后3秒）的毫秒数
     */
    public static final long millisUntilNextCheck() {
        Calendar now = Calendar.getInstance();
        long nowMills = now.getTimeInMillis();
        // Adds an hour, then sets the minute to 0 and the second to 3 while keeping the
        // milliseconds; at 10:20:15.500 the target is 11:00:03.500, giving 2388000 ms.
        now.add(Calendar.HOUR_OF_DAY, 1);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 3);
        return now.getTimeInMillis() - nowMills;
    }

    public static FlowStatManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlowStatManager(context);
        }
        return instance;
    }

    public static void setInterval(long interval) {
        FlowStatManager.interval = interval;
    }

    public static long getInterval() {
        return interval;
    }

    /** 开始服务 */
    public final void startService() {
        // The intent is built once from the application context.
        if (serviceIntent == null)
            serviceIntent = new Intent(context.getApplicationContext(), FlowStatService.class);

        // Android accepts startService on a service that is already running and only delivers
        // another start request to it.
        context.getApplicationContext().startService(serviceIntent);
    }

    public final void stopService() {
        // Also stops a service that an earlier process started.
        context.getApplicationContext().stopService(
                new Intent(context.getApplicationContext(), FlowStatService.class));
    }

    /** 通过应用程序管理器检查服务是否启动 */
    public final void checkAndStartService() {
        final String serviceName = FlowStatService.class.getName();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The limit of 9999 entries only bounds the list; the loop stops at the first entry whose
        // class name matches.
        List<ActivityManager.RunningServiceInfo> infos = manager.getRunningServices(9999);
        boolean serviceStarted = false;
        for (int i = 0; i < infos.size(); i++) {
            if (serviceName.equals(infos.get(i).service.getClassName())) {
                serviceStarted = true;
                break;
            }
        }
        LogUtils.info(this, "serviceStarted:" + serviceStarted, null);
        if (!serviceStarted) {
            startService();
        }
    }
}
