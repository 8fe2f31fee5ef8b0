/*
 * Refreshes the guide screen's recommendation data on the background handler, first from the
 * cached preference and then from the server. It reports each outcome to the activity's handler as
 * a code: 1 data ready, 2 query failed with no cache, 3 offline with nothing loaded, 4 no device
 * id.
 */
package net.ixtano.common.user.activity;

import android.text.TextUtils;

import net.ixtano.common.user.CloudUserApi;
import net.ixtano.common.user.RecommendInfo;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;

final class LoadRecommendTask implements Runnable {

	final AppActGuideActivity activity;

	LoadRecommendTask(AppActGuideActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		String prior = activity.prefs.getString("recommend_info", "");
		if (!TextUtils.isEmpty(prior)) {
			// The cache holds RecommendInfo.toString output, so parse must accept that form.
			// Sending 1 here lets cached data show before the network reply arrives.
			activity.recommendInfo = RecommendInfo.parse(prior);
			this.activity.handler.sendEmptyMessage(1);
		}
		LogUtils.info(this, "prior:" + prior, null);
		LogUtils.info(this, "mRecommendInfo:" + activity.recommendInfo , null);

		if (!HttpTools.isNetworkConnected(activity.app)) {
			if (activity.recommendInfo == null) {
				this.activity.handler.sendEmptyMessage(3);
			}
		} else {
			if (TextUtils.isEmpty(CommonUtil.getDeviceId(activity.app))) {
				this.activity.handler.sendEmptyMessage(4);
			} else {
				try {
					RecommendInfo info = CloudUserApi.queryRecommendInfo(activity.app);
					if (info != null) {
						activity.recommendInfo = info;
						activity.prefs.putString("recommend_info", activity.recommendInfo.toString());
						LogUtils.info(this, "saving:" + activity.recommendInfo , null);
						this.activity.handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// The failure code is sent only when there was no cache, so cached data stays
					// on screen.
					if (TextUtils.isEmpty(prior)) {
						this.activity.handler.sendEmptyMessage(2);
					}
				}
			}
		}
	}
}
