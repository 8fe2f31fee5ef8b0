/*
 * Drives one frame of a WheelView scroll animation per message. It advances the scroller, scrolls
 * the wheel by the change since the last frame and re-posts itself with the same what until the
 * scroller finishes. Then what 0 calls finishScrolling and any other value calls stopScrolling.
 */
package net.ixtano.hinet.widget;

import android.os.Handler;
import android.os.Message;

final class WheelScrollHandler extends Handler{
	final WheelView wheelView;
	
	WheelScrollHandler(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	public final void handleMessage(Message message){
		this.wheelView.scroller.computeScrollOffset();
		int currY = this.wheelView.scroller.getCurrY();
		int delta = this.wheelView.flingOffset - currY;
		// Stored so the next frame scrolls only by the new movement.
		this.wheelView.flingOffset = currY;
		if (delta != 0)
			WheelView.doScroll(this.wheelView, delta);
		if (Math.abs(currY - this.wheelView.scroller.getFinalY()) <= 0)
		{
			currY = this.wheelView.scroller.getFinalY();
			this.wheelView.scroller.forceFinished(true);
		}
		if (!this.wheelView.scroller.isFinished())
			this.wheelView.scrollHandler.sendEmptyMessage(message.what);
		else if (message.what == 0)
			this.wheelView.finishScrolling();
		else
			this.wheelView.stopScrolling();
	}
}
