/*
 * Turns mobile data off a configured number of seconds after the screen goes off, and back on when
 * the screen lights again. On screen-off it records whether data was on. If the rule is enabled
 * and data was on, it arms a wake-up alarm that broadcasts to ActionAlarmReceiver. On screen-on it
 * cancels that alarm, and restores data only if data was on before screen-off and is now off.
 */
package net.ixtano.hinet.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.DataSwitcher;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.smart.ActionAlarmReceiver;

/**
 * 屏幕亮、灭通知
 */
public class ScreenReceiver extends BroadcastReceiver {
	/**
	 * Built once per process with request code 546 and FLAG_UPDATE_CURRENT, so arming and
	 * cancelling refer to the same PendingIntent.
	 */
	private static PendingIntent alarmIntent;
	private FlowPreferences prefs;
	private Context context;
	private AlarmManager alarmManager;

	private AlarmManager getAlarmManager(Context context) {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}
		return alarmManager;
	}

	private static PendingIntent getAlarmIntent(Context context) {
		if (alarmIntent == null) {
			Intent i = new Intent(context, ActionAlarmReceiver.class);
			i.putExtra("action", 3);
			i.putExtra("need_dialog", false);
			i.putExtra("from", 1);
			alarmIntent = PendingIntent.getBroadcast(context, 546, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return alarmIntent;
	}

	/**
	 * 关闭屏幕后几秒关数据，屏幕亮起之后就取消关数据
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The context and prefs kept from the first broadcast are reused by later broadcasts to
		// this instance.
		if (this.context == null) {
			this.context = context;
		}
		if (prefs == null) {
			prefs = new FlowPreferences(context);
		}
		DataSwitcher adapter = new DataSwitcher(context);
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			LogUtils.info("TEST", "screen off ....");
			boolean switchStatus = adapter.isDataEnabled();
			// Saved before the rule is checked, so screen-on can tell whether data should be
			// restored.
			prefs.setSmartDataStateBeforeScreenOff(switchStatus);
			LogUtils.info(
					"TEST",
					"enable:"
							+ prefs.isSmartWhenScreenOffDataOffEnabled()
							+ ",switchStatus:"
							+ switchStatus
							+ ",delay:"
							+ prefs.getSmartWhenScreenOffDataOffDelay());
			// The delay preference is in seconds: a delay of 30 sets the alarm 30000 ms after the
			// current elapsed realtime, waking the device if it is asleep.
			if (prefs.isSmartWhenScreenOffDataOffEnabled() && switchStatus) {
				ActionAlarmReceiver.ignoreAlarms = false;
				getAlarmManager(this.context).set(
						AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime()
								+ prefs.getSmartWhenScreenOffDataOffDelay()
								* 1000L, getAlarmIntent(this.context));
			}
		}
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			LogUtils.info("TEST", "screen on ....");
			// 取消关闭流量闹钟
			ActionAlarmReceiver.ignoreAlarms = true;
			// Cancelling has no effect when no alarm was armed, so a screen-on without a prior
			// screen-off alarm is harmless.
			getAlarmManager(this.context).cancel(getAlarmIntent(this.context));

			// 屏幕在关闭之前打开了流量,开屏时重新开启流量
			if (prefs.isSmartWhenScreenOffDataOffEnabled()
					&& prefs.isSmartDataStateBeforeScreenOff()
					&& !adapter.isDataEnabled()) {
				LogUtils.debug(this, "turning on data....", null);
				adapter.setDataEnabled(true);
				AppHelper.showLongToast(context,
						context.getString(R.string.tips_screen_on));
			}
		}
	}
}
