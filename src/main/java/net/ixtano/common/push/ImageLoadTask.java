/*
 * Downloads every screenshot listed in the push info, decodes each one and sends all the bitmaps
 * to the widget's handler in one message. It then quits the current thread's looper.
 */
package net.ixtano.common.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;

/**
 * 下载应用截图，交给控件的handler显示
 */
final class ImageLoadTask implements Runnable {
	final PushAppInfoWidget widget;
	private final PushInfo pushInfo;

	ImageLoadTask(PushAppInfoWidget widget, PushInfo pushInfo) {
		this.widget = widget;
		this.pushInfo = pushInfo;
	}

	public final void run() {
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		// Splitting on ";" can leave empty pieces, for example after a trailing separator, and
		// these are skipped.
		for (String imageUrl : pushInfo.imageUrls.split(";")) {
			if (TextUtils.isEmpty(imageUrl)) {
				continue;
			}
			// A failed or undecodable image is logged or dropped, and the remaining URLs still
			// load.
			try {
				HttpURLConnection conn = HttpTools.openConnection(imageUrl);
				InputStream in = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				conn.disconnect();
				if (bitmap != null) {
					bitmaps.add(bitmap);
				}
			} catch (Exception e) {
				LogUtils.error(this, "load image error:" + imageUrl, e);
			}
		}
		// The list is sent even when it is empty; the handler then ignores it.
		widget.handler.obtainMessage(0, bitmaps).sendToTarget();
		// the widget starts a thread for each load; it has done its one task
		Looper.myLooper().quit();
	}
}
