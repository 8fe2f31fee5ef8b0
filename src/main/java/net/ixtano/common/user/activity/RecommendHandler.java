/*
 * Runs on the guide activity's thread and turns codes from LoadRecommendTask into screen changes.
 * Code 1 redraws from recommendInfo or leaves for a success screen; codes 2 to 4 put the same tip
 * in both text views. It uses the activity's package-private views directly, so onCreate must have
 * bound them.
 */
package net.ixtano.common.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import net.ixtano.common.user.CloudUserApi;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;

final class RecommendHandler extends Handler {

	final AppActGuideActivity activity;

	RecommendHandler(AppActGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.recommendInfo != null) {
				// The count is one for having a recommender plus one per comma-separated entry in
				// beRecommendedId. For example, recommendId "x" with "a,b" gives 3; split drops
				// trailing empty entries, so "a,b," still adds 2.
				int myRecommendCount = 0;
				if (!TextUtils.isEmpty(activity.recommendInfo.recommendId)) {
					myRecommendCount++;
				}
				if (!TextUtils.isEmpty(activity.recommendInfo.beRecommendedId)) {
					String[] array = activity.recommendInfo.beRecommendedId
							.split(",");
					myRecommendCount += array.length;
				}
				// Enough recommendations: move on to the success screen
				if (myRecommendCount >= 3) {
					Intent intent;
					// A non-empty username is saved and leads to AppActSuccess2Activity; an empty
					// one is saved as "" and leads to AppActSuccess1Activity. finish keeps the
					// guide screen off the back stack.
					if (!TextUtils.isEmpty(activity.recommendInfo.username)) {
						CloudUserApi.saveVipUsername(activity,
								activity.recommendInfo.username);
						intent = new Intent(activity, AppActSuccess2Activity.class);
					} else {
						CloudUserApi.saveVipUsername(activity, "");
						intent = new Intent(activity, AppActSuccess1Activity.class);
					}
					activity.startActivity(intent);
					activity.finish();
				} else {
					// Same hour conversion as the share text; for example, 7200000 ms shows "2".
					String report = String.format("%.0f",
							activity.recommendInfo.timeOutValue / 3.6E06)
							+ HiNetApplication.timeUnits[2];
					activity.infoView.setText(activity.getString(
							R.string.vip_recommending_info, report,
							myRecommendCount,
							activity.recommendInfo.recommendingId));
					String statusTip = activity.getString(
							R.string.check_vip_info, activity.recommendInfo.regTime,
							report);
					if (!TextUtils.isEmpty(activity.recommendInfo.recommendId)) {
						statusTip += activity.getString(
								R.string.check_vip_recommend)
								+ activity.recommendInfo.recommendId;
					} else if (activity.recommendInfo.isTimeout) {
						statusTip += activity.getString(R.string.check_vip_timeout);
					}
					activity.statusView.setText(statusTip);
					// Once a recommender is set or the time has run out, the input and button are
					// hidden; otherwise the status view and button are made visible.
					if (!TextUtils.isEmpty(activity.recommendInfo.recommendId)
							|| activity.recommendInfo.isTimeout) {
						activity.queryInput.setVisibility(View.GONE);
						activity.actionButton.setVisibility(View.GONE);
					} else {
						activity.statusView.setVisibility(View.VISIBLE);
						activity.actionButton.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		case 2:
			// Sent when the server query threw and there was no cached text.
			String noNetworkTip = activity.getString(R.string.tip_no_cache_no_network);
			activity.infoView.setText(noNetworkTip);
			activity.statusView.setText(noNetworkTip);
			break;
		case 3:
			String noInfoTip = activity.getString(R.string.tip_no_info_no_network);
			activity.infoView.setText(noInfoTip);
			activity.statusView.setText(noInfoTip);
			break;
		case 4:
			String noDeviceIdTip = activity.getString(R.string.tip_no_device);
			activity.infoView.setText(noDeviceIdTip);
			activity.statusView.setText(noDeviceIdTip);
			break;
		}
	}
}
