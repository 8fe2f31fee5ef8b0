/*
 * Runs on the splash's HandlerThread. It calls the listener's onInit, sleeps for the rest of the
 * splash delay, posts SplashFinishRunnable to the UI thread, then quits its own looper so the
 * thread ends.
 */
package net.ixtano.splash;

import android.app.Activity;
import android.os.Looper;

final class SplashDelayRunnable implements Runnable
{
	private final SplashListener callback;
	private final long delayMillis;
	private final Activity activity;
	private final int showAction;

	SplashDelayRunnable(SplashListener callback, long delayMillis, Activity activity, int showAction) {
		this.callback = callback;
		this.delayMillis = delayMillis;
		this.activity = activity;
		this.showAction = showAction;
	}

	public final void run() {
		long callbackStart = System.currentTimeMillis();
		if (callback != null) {
			callback.onInit();
		}

		long callbackDuration = System.currentTimeMillis() - callbackStart;

		// Time spent in onInit counts toward the delay. For example, a 3000 ms delay with a 1200
		// ms onInit sleeps 1800 ms; an onInit longer than the delay means no sleep.
		long sleepMillis = delayMillis - callbackDuration >= 0L ? delayMillis - callbackDuration : 0L;
		try {
			Thread.sleep(sleepMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		activity.runOnUiThread(new SplashFinishRunnable(this, activity, showAction, callback));
		// the splash's thread has done its one task
		Looper.myLooper().quit();
	}
}
