/*
 * Checks whether any task of this app still has running activities, and calls AppHelper.restartApp
 * only when none does.
 */
package net.ixtano.hinet.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.common.AppHelper;

final class KillSelfIfIdleTask implements Runnable {
	final Main main;

	KillSelfIfIdleTask(Main main) {
		this.main = main;
	}

	public final void run() {
		ActivityManager am = (ActivityManager) main.hiNetApplication
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean idle = true;
		
		// Scans at most 100 running tasks. A task counts as busy when its top activity's package
		// matches this app's, ignoring case, and numRunning is above zero. The first busy task
		// ends the scan.
		for (RunningTaskInfo task : am
				.getRunningTasks(100)) {
			if (task.topActivity.getPackageName().equalsIgnoreCase(
					main.hiNetApplication.getPackageName())
					&& task.numRunning > 0) {
				idle = false;
				LogUtils.debug(main.hiNetApplication.getPackageName(),
						"killSelfIfIDLE can't kill self, reason:has running activity");
				break;
			}
		}
		
		if(idle) {
			AppHelper.restartApp(main);
		}
	}
}
