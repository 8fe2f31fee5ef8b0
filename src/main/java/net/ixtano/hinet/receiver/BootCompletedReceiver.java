/*
 * On boot, runs the shared one-time boot work and then applies the APN setting. It does so at once
 * when an operator code is already readable, and otherwise once more after 10 seconds through
 * BootDelayTask.
 */
package net.ixtano.hinet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.umeng.a.a_2;

import net.ixtano.common.util.DisplayUtil;
import net.ixtano.hinet.apn.ApnHelper;

public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			BootHelper.handleBootCompleted(context);
			if (ApnHelper.getOperatorCode(context) != null) {
				applyApnSetting(context);
			} else {
				// The delayed try does not check the operator code again; it applies the setting
				// whatever the state is after 10000 ms.
				new Handler().postDelayed(new BootDelayTask(this, context),
						10000);
			}
		}
	}

	/**
	 * Any exception from the APN step is caught and passed with its stack trace to a_2.a, so it
	 * does not escape the receiver.
	 */
	static void applyApnSetting(Context context) {
		try {
			ApnHelper.runOnBootDelayed(context);
		} catch (Exception e) {
			a_2.a(context,
					"[BootCompletedReceiver.handleBootApnSetting]"
							+ DisplayUtil.getStackTraceString(e));
		}
	}
}
