/*
 * Turns touch gestures into WheelView motion. A down during scrolling stops the scroller and
 * pending messages. A drag scrolls by the finger's movement. A fling starts the scroller from the
 * current pixel offset and schedules the handler that animates it.
 */
package net.ixtano.hinet.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
	final WheelView wheelView;
	
	WheelGestureListener(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	public final boolean onDown(MotionEvent event){
		if (this.wheelView.scrolling){
			this.wheelView.scroller.forceFinished(true);
			this.wheelView.cancelMessages();
			return true;
		}
		return false;
	}

	public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY){
		int minY = 0;
		// Absolute pixel position of the wheel: item 3 with height 40 and offset 5 gives 125, and
		// WheelScrollHandler measures its deltas from here.
		this.wheelView.flingOffset = (this.wheelView.currentItem * this.wheelView.getItemHeight() + this.wheelView.scrollOffset);
		int maxY;
		// A cyclic wheel can fling without bound both ways; otherwise travel is limited to
		// 0..count×height.
		if (this.wheelView.cyclic)
			maxY = Integer.MAX_VALUE;
		else
			maxY = this.wheelView.adapter.getItemsCount() * this.wheelView.getItemHeight();
		if (this.wheelView.cyclic)
			minY = -maxY;
		// Half the vertical speed, negated, so a finger moving down scrolls toward earlier items.
		this.wheelView.scroller.fling(0, this.wheelView.flingOffset, 0, (int)-velocityY / 2, 0, 0, minY, maxY);
		WheelView.scheduleIdle(this.wheelView);
		return true;
	}

	public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY){
		WheelView.startScrolling(this.wheelView);
		WheelView.doScroll(this.wheelView, (int)-distanceY);
		return true;
	}
}
