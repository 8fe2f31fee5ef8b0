/*
 * On date or time broadcasts, re-arms the automatic flow calibration when its stored next time
 * still lies in the future. It stores that time cut to the minute before FlowHelper schedules it.
 */
package net.ixtano.hinet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.flow.FlowHelper;
import net.ixtano.hinet.smart.AlarmScheduler;

/**
 * 处理日期、时间相关的广播
 * 
 */
public class DateTimeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.debug(this, "日期变化:" + intent.getAction(), null);
		FlowPreferences prefs = new FlowPreferences(context);
		long nextTime = prefs.getLong(
				"pref_next_adjust_flow_check_time", 0L);
		// A stored value of 0, the default when none is saved, or any time already past leaves the
		// schedule untouched.
		long now = System.currentTimeMillis();
		// 还未到校正时间，重新设定定时器
		if (nextTime > now) {
			LogUtils.debug(this, "重新设定自动流量校正定时器:" + intent.getAction(), null);
			AlarmScheduler scheduler = new AlarmScheduler(context);
			prefs.setNextAdjustFlowCheckTime(AlarmScheduler
					.truncateToMinute(nextTime));
			FlowHelper.scheduleAutoAdjust(context);
		}
	}
}
