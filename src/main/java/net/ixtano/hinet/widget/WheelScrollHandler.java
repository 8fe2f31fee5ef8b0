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
		int i = this.wheelView.scroller.getCurrY();
		// Delta since the last step. For example, last 130 and now 100 scroll by 30.
		int j = this.wheelView.flingOffset - i;
		this.wheelView.flingOffset = i;
		if (j != 0)
			WheelView.doScroll(this.wheelView, j);
		// Equivalent to equality. Reaching the final Y forces the scroller to finish.
		if (Math.abs(i - this.wheelView.scroller.getFinalY()) <= 0)
		{
			i = this.wheelView.scroller.getFinalY();
			this.wheelView.scroller.forceFinished(true);
		}
		// The same message kind repeats until done. what 0 ends with finishScrolling, anything
		// else with stopScrolling.
		if (!this.wheelView.scroller.isFinished())
			this.wheelView.scrollHandler.sendEmptyMessage(message.what);
		else if (message.what == 0)
			this.wheelView.finishScrolling();
		else
			this.wheelView.stopScrolling();
	}
}
