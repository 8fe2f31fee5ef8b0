/*
 * Loads the pop-up list from a fixed address on the calling thread, then posts a RefreshTask to
 * the activity's UI thread.
 */
package net.ixtano.common.push;

/**
 * 在后台线程加载弹窗列表，完成后在UI线程刷新
 */
final class PopWinTask implements Runnable {
	// 弹窗列表(XML)地址
	static final String LIST_URL = "http://cloud.example/app_v20/push/pop_list.xml";

	final PopWinActivity activity;

	PopWinTask(PopWinActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.loadItems(LIST_URL);
		this.activity.runOnUiThread(new RefreshTask(this));
	}
}
