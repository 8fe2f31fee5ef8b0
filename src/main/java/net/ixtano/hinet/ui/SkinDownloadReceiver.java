/*
 * One-shot receiver for the end of a skin download. On success it forwards the saved skin path to
 * the chooser's handler as message 1. On any outcome it re-enables the button, unregisters itself
 * and reloads the skin list.
 */
package net.ixtano.hinet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

final class SkinDownloadReceiver extends BroadcastReceiver {
	final SkinChooser chooser;
	private View view;

	public SkinDownloadReceiver(SkinChooser skinChooser, View button) {
		super();
		chooser = skinChooser;
		view = button;
	}

	public final void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("key_file_download_success", false)) {
			String skinPath = intent
					.getStringExtra("key_file_download_skinpath");
			Message msg = chooser.handler.obtainMessage(1, skinPath);
			msg.sendToTarget();
		}
		// Also runs when the success extra is missing or false, so a failed download still frees
		// the button.
		view.setEnabled(true);
		chooser.unregisterReceiver(this);
		// Unregistered here, so onDestroy must not unregister it again.
		SkinChooser.clearDownloadReceiver(chooser);
		chooser.loadSkins();
		// The reloaded items have no state until the status is refreshed.
		chooser.refreshStatus(false);
	}
}
