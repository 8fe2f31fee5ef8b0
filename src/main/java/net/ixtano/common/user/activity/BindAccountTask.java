/*
 * Runs on the background handler to record the typed username as the user's recommender through
 * CloudUserApi.queryRecommend. It maps the reply code to a toast, then returns to the UI thread to
 * dismiss the progress dialog.
 */
package net.ixtano.common.user.activity;

import android.app.ProgressDialog;

import net.ixtano.common.user.ApiResult;
import net.ixtano.common.user.CloudUserApi;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

final class BindAccountTask implements Runnable {
	
	final AppActGuideActivity activity;
	private final ProgressDialog dialog;
	private final String username;

	BindAccountTask(AppActGuideActivity activty, String username,
			ProgressDialog dialog) {
		this.activity = activty;
		this.username = username;
		this.dialog = dialog;
	}

	public final void run() {
		try {
			// Code 0 toasts success and queues a new LoadRecommendTask so the screen reflects the
			// new recommender. Codes -1 to -6 each pick their own tip, and any other code shows no
			// toast.
			ApiResult response = CloudUserApi.queryRecommend(activity.app, username);
			if (response.code == -1) {
				AppHelper.showToast(activity.app, activity.getString(R.string.recommend_tip_invalid_recommend));
			} else if (response.code == -2) {
				AppHelper.showToast(activity.app, activity.getString(R.string.recommend_tip_no_record));
			} else if (response.code == 0) {
				AppHelper.showToast(activity.app, activity.getString(R.string.recommend_tip_succ));
				activity.loadRecommendInfo();
			} else if (response.code == -3) {
				AppHelper.showToast(activity.app, activity.getString(R.string.recommend_tip_duplicate_recommend));
			} else if (response.code == -4) {
				AppHelper.showToast(activity.app, activity.getString(R.string.recommend_tip_quota_limit));
			} else if (response.code == -5) {
				AppHelper.showToast(activity.app, activity.getString(R.string.recommend_tip_not_activated));
			} else if (response.code == -6) {
				AppHelper.showToast(activity.app, activity.getString(R.string.tip_no_device));
			}
		} catch (Exception e) {
			// A thrown exception shows a general failure tip in place of a code-specific one.
			AppHelper.showToast(activity.app, activity.getString(R.string.recommend_tip_failed));
		}
		// Runs after the reply or the exception has been handled, and dismissing must happen on
		// the UI thread.
		activity.runOnUiThread(new DismissDialogTask(this, dialog));
	}
}
