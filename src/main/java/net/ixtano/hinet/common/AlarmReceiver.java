/*
 * Handles two alarm broadcasts. The restart broadcast is scheduled by AppHelper.restartApp just
 * before it kills the process; it puts the saved SMS traffic query command back into the
 * application object and reruns boot handling. The auto-adjust broadcast sends a calibration SMS
 * only when flow monitoring is on, a data package is set and a network is connected.
 */
package net.ixtano.hinet.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.flow.FlowHelper;
import net.ixtano.hinet.flow.FlowSmsQueryTraffic;
import net.ixtano.hinet.receiver.BootHelper;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (null != action && action.equals("ALARM_ACTION_RESTART_SERVICE")) {
			HiNetApplication application = (HiNetApplication) context.getApplicationContext();
			// The command travels as a parcelable extra because the process that held it was
			// killed. It is restored before resetAndHandleBoot runs.
			application.setQueryCmd(intent.<FlowSmsQueryTraffic.QueryCmd> getParcelableExtra("extra_sms_traffic_querycmd"));

			BootHelper.resetAndHandleBoot(context);
		} else if ("net.ixtano.hisurfing.action.ACTION_AUTO_ADJUST_START".equals(action)) {
			FlowPreferences flowPrefs = new FlowPreferences(context);
			// Flow monitoring counts as on when the preference has never been set.
			boolean flowServiceEnable = flowPrefs.getBoolean("pref_enable_flow_service", true);
			boolean isDataFlowPackageEnabled = flowPrefs.isDataFlowPackageEnabled();
			boolean isConnectedNetwork = HttpTools.isNetworkConnected(context);

			// A missing network is recorded in the preferences even though the SMS is then
			// skipped.
			if (!isConnectedNetwork) {
				flowPrefs.setNextAdjustFlowNotNetwork(true);
			}
			if (flowServiceEnable && isDataFlowPackageEnabled && isConnectedNetwork) {
				FlowHelper.sendCalibrationSms(context);
			} else {
				LogUtils.debug(context, "取消发送校正短信:流量监控打开:" + flowServiceEnable + "套餐是否设置好：" + isDataFlowPackageEnabled, null);
			}
		}
	}

}
