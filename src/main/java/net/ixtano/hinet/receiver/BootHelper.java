package net.ixtano.hinet.receiver;

import android.content.Context;
import android.os.Handler;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.apn.ApnHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.FlowStatManager;
import net.ixtano.hinet.firewall.FirewallManager;
import net.ixtano.hinet.flow.FlowHelper;
import net.ixtano.hinet.smart.AlarmScheduler;

public final class BootHelper {
	/**
	 * Process-wide guard so the boot work runs once, though several receivers and tasks call
	 * handleBootCompleted, on the main thread and on handler threads; both methods hold the class
	 * lock, so the check and the set go together.
	 */
	public static boolean booted = false;

	/**
	 * Clearing the guard first forces the whole boot sequence to run again.
	 */
	public static synchronized void resetAndHandleBoot(Context context) {
		booted = false;
		handleBootCompleted(context);
	}

	public static synchronized void handleBootCompleted(Context context) {
		if (!booted) {
			booted = true;
			// The data switch check runs 6000 ms after this call.
			new Handler().postDelayed(new DataTurnOffTask(context), 6000);
			ApnHelper.registerPreferredApnObserver(context);
			ApnHelper.registerMobileDataObserver(context);
			FirewallManager.init(context);
			new AlarmScheduler(context).scheduleNext(false);
			// 启动流量服务
			if (new FlowPreferences(context).isFlowServiceEnabled()) {
				FlowStatManager.getInstance(context).checkAndStartService();
			}
			FlowHelper.scheduleAutoAdjust(context);
			LogUtils.debug(context, "handleBootCompletedEvent:", null);
		}
	}
}
