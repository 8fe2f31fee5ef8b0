/*
 * Runs an ImageLoadTask inline on the current thread, so that task's looper quit applies to this
 * thread too.
 */
package net.ixtano.common.push;

/**
 * 展开截图时尚无截图，重新加载
 */
final class ExpandLoadTask implements Runnable {
	final PushAppInfoWidget widget;
	private final PushInfo pushInfo;

	ExpandLoadTask(PushAppInfoWidget widget, PushInfo pushInfo) {
		this.widget = widget;
		this.pushInfo = pushInfo;
	}

	public final void run() {
		new ImageLoadTask(widget, pushInfo).run();
	}
}
