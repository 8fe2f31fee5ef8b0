/*
 * On message code 1 it refreshes the widgets, then restores the stored APN state; all other codes
 * are ignored. This order is the reverse of MobileDataHandler's.
 */
package net.ixtano.hinet.apn;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.common.AppHelper;

/**
 * PreferredApn状态改变时被调用的Handler
 *
 */
final class PreferredApnHandler extends Handler {

	private final Context context;

	PreferredApnHandler(Context mCtx) {
		this.context = mCtx;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			LogUtils.debug("ApnHelper", "Preferred APN change...");
			AppHelper.updateWidgets(context);
			ApnHelper.restoreApnState(context);
			break;
		default:
			break;
		}
	}

}
