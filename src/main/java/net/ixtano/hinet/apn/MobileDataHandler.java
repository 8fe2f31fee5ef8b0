/*
 * Acts on message code 1 and ignores every other code. On MTK dual-SIM phones it first saves the
 * SIM chosen for data, then restores the stored APN state and refreshes the widgets and the idle
 * notification.
 */
package net.ixtano.hinet.apn;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.MtkSimUtil;
import net.ixtano.hinet.common.NotificationHelper;

/**
 * 当手机网络状态改变时调用的Handler
 *
 */
final class MobileDataHandler extends Handler {

	private final Context context;

	MobileDataHandler(Context mCtx) {
		this.context = mCtx;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:  // 手机网络状态发生改变时
			LogUtils.debug("ApnHelper", "MobileData enable change...");
			if (MtkSimUtil.isMtkDualSim(context)) {
				// 当mtk双卡手机改变时
				long simId = MtkSimUtil.getGprsSimSetting(context);
				LogUtils.info("ApnHelper", "saving sim id:" + simId);
				// Only a positive SIM id is saved; zero or a negative value keeps the last saved
				// id.
				if (simId > 0) {
					MtkSimUtil.saveLastSimId(context, simId);
				}
			}
			ApnHelper.restoreApnState(context);
			AppHelper.updateWidgets(context);
			NotificationHelper.getInstance(context).showIdleStatus();
			break;
		default:
			break;
		}
	}

}
