/*
 * Handler, bound to the looper of the thread that constructs it, that turns SkinChooser messages
 * into UI updates.
 */
package net.ixtano.hinet.ui;

import android.os.Handler;
import android.os.Message;

import net.ixtano.hinet.common.AppHelper;

final class SkinChooserHandler extends Handler {
	final SkinChooser chooser;

	SkinChooserHandler(SkinChooser skinChooser) {
		super();
		chooser = skinChooser;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		// Case 1 has no break, so after its toast it falls into case 2 and also refreshes the
		// status; other codes are ignored.
		case 1:
			AppHelper.showLongToast(chooser,
					chooser.getResources().getString(2131165618));
		case 2:
			chooser.refreshStatus(true);
			break;
		}
	}
}
