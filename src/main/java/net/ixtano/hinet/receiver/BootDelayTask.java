package net.ixtano.hinet.receiver;

import android.content.Context;

/**
 * Applies the APN setting once the boot delay has passed.
 */
final class BootDelayTask implements Runnable {

	BootDelayTask(BootCompletedReceiver receiver2, Context context) {
		receiver = receiver2;
		this.context = context;
	}

	final BootCompletedReceiver receiver;
	private final Context context;

	@Override
	public final void run() {
		BootCompletedReceiver.applyApnSetting(context);
	}
}
