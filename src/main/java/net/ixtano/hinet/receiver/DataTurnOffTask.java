/*
 * BootHelper posts this six seconds after boot. When DataSwitcher is not using the native API and
 * reports mobile data off, it writes the off state again through setDataEnabled(false).
 */
package net.ixtano.hinet.receiver;

import android.content.Context;

import net.ixtano.hinet.apn.DataSwitcher;

final class DataTurnOffTask implements Runnable {

	private final Context context;

	DataTurnOffTask(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		Context context = this.context;
		DataSwitcher dataAdapter = new DataSwitcher(context);
		if (!DataSwitcher.isNativeApi() && !dataAdapter.isDataEnabled()) {
			dataAdapter.setDataEnabled(false);
		}
	}

}
