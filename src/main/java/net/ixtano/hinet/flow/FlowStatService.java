/*
 * Keeps flow monitoring running in a service that offers no binding. onCreate tries to put the
 * service in the foreground through reflection, falls back to the older setForeground call, then
 * registers a screen on/off receiver on the Application. Every start request runs updateStats,
 * which starts FlowMonitor, refreshes the status notification, watches running apps in one
 * firewall mode and saves APN state if absent. onDestroy leaves the foreground the same way, stops
 * updates, resets the notification and unregisters the receiver.
 */
package net.ixtano.hinet.flow;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.lang.reflect.Method;
import java.text.MessageFormat;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.apn.ApnHelper;
import net.ixtano.hinet.common.NotificationHelper;
import net.ixtano.hinet.firewall.FirewallRules;
import net.ixtano.hinet.firewall.FirewallSettings;
import net.ixtano.hinet.receiver.ScreenReceiver;

public class FlowStatService extends Service {
    private ScreenReceiver screenReceiver = new ScreenReceiver();

    private static boolean foregroundStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();

        boolean useForeground = false;
        try {
            // getMethod finds the public method inherited from Service. Any failure, including a
            // missing method, is logged and leads to the fallback below; 9999 is the notification
            // id passed to startForeground.
            Method method = getClass().getMethod("startForeground",
                    int.class,
                    Notification.class);
            method.invoke(this, 9999, new Notification());
            useForeground = true;
            LogUtils.info(this, "startForegroundMethod success", null);
        } catch (Exception e) {
            LogUtils.info(this, "startForegroundMethod error", e);
        }

        // fall back to the pre-API-5 foreground call
        if (!useForeground) {
            try {
                Method method = getClass().getMethod("setForeground", boolean.class);
                method.invoke(this, true);
                LogUtils.info(this, "setForeground success", null);
            } catch (Exception e) {
                LogUtils.error(this, "startForegroundMethod error", e);
            }
        }

        CommonUtil.loadTestMode(getApplicationContext());

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered on the Application rather than on the service, and onDestroy unregisters it
        // from the same object, so the two calls must stay paired.
        getApplication().registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        boolean success = false;
        try {
            Method method = getClass().getMethod(
                    "stopForeground", boolean.class);
            method.invoke(this, true);
            success = true;
            LogUtils.info(this, "stopForeground success", null);
        } catch (Exception e) {
            LogUtils.info(this, "stopForeground error", null);
        }

        if (!success) {
            try {
                Method method = getClass().getMethod("setForeground", boolean.class);
                method.invoke(this, false);
                LogUtils.info(this, "stopForeground success", null);
            } catch (Exception e) {
                LogUtils.error(this, "setForeground error", e);
            }
        }

        FlowMonitor.stopUpdates();
        NotificationHelper.getInstance(this).showDefaultStatus();
        // unregister the screen monitor listener.
        getApplication().unregisterReceiver(screenReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        updateStats();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug(this, MessageFormat.format("onStartCommand intent:{0},startid {1}", intent.getAction(), startId), null);

        updateStats();
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until a new start request arrives.
        return START_NOT_STICKY;
    }

    /**
     * Runs on every start request. The running apps are watched only when the firewall is enabled
     * and in "norootwhitelist" mode.
     */
    private void updateStats() {
        HiNetApplication app = (HiNetApplication) getApplication();
        FlowMonitor.startMonitoring(app);
        NotificationHelper.getInstance(app).showDefaultStatus();

        if (FirewallSettings.isEnabled(app)) {
            if ("norootwhitelist".equals(FirewallSettings.getMode(app))) {
                FirewallRules.watchRunningApps(app);
            }
        }

        ApnHelper.saveStateIfAbsent(app);
    }

}
