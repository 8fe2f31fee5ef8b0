/*
 * Receives the bitmap list from ImageLoadTask and adds each bitmap to the widget's adapter. It
 * then refreshes the adapter, resets the indicator to the first page and hides the empty view.
 */
package net.ixtano.common.push;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * 在UI线程把加载好的截图加入画廊
 */
final class WidgetHandler extends Handler {
	final PushAppInfoWidget widget;

	WidgetHandler(PushAppInfoWidget widget) {
		this.widget = widget;
	}

	@Override
	public final void handleMessage(Message msg) {
		List<Bitmap> bitmaps = (List<Bitmap>) msg.obj;
		// An empty list leaves the empty view showing.
		if (bitmaps.isEmpty()) {
			return;
		}
		for (Bitmap bitmap : bitmaps) {
			widget.adapter.addBitmap(bitmap);
		}
		widget.adapter.notifyDataSetChanged();
		PushAppInfoWidget.updateIndicator(widget, widget.adapter.getCount(), 0);
		widget.emptyView.setVisibility(View.GONE);
	}
}
