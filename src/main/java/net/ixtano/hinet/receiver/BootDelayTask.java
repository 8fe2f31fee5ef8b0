/*
 * Runnable that BootCompletedReceiver posts after boot; when it fires, it applies the APN setting
 * through the receiver's static helper.
 */
package net.ixtano.hinet.receiver;

import android.content.Context;

final class BootDelayTask implements Runnable {

	BootDelayTask(BootCompletedReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	final BootCompletedReceiver receiver;
	private final Context context;

	@Override
	public final void run() {
		BootCompletedReceiver.applyApnSetting(context);
	}
}
