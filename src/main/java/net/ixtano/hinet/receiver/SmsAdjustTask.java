/*
 * Runnable that SmsReceiver posts to the main handler to run its flow calibration 2000 ms after a
 * matching reply arrives off Wi-Fi.
 */
package net.ixtano.hinet.receiver;

import android.content.Context;

final class SmsAdjustTask implements Runnable {

	SmsAdjustTask(SmsReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	final SmsReceiver receiver;
	private final Context context;

	@Override
	public final void run() {
		receiver.handleFlowAdjust(context);
	}
}
