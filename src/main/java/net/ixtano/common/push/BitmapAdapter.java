/*
 * Supplies a Gallery with one fixed-size ImageView per bitmap, in the order the bitmaps were
 * appended. The position also serves as the item id.
 */
package net.ixtano.common.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import net.ixtano.common.util.DisplayUtil;

public final class BitmapAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This is a raw list. getView casts each entry back to Bitmap, so only Bitmap objects may be
	 * added through addBitmap.
	 */
	private ArrayList bitmaps;

	public BitmapAdapter(Context context) {
		this.context = context;
		this.bitmaps = new ArrayList();
	}

	public final void addBitmap(Bitmap bitmap) {
		this.bitmaps.add(bitmap);
	}

	public final int getCount() {
		return this.bitmaps.size();
	}

	public final Object getItem(int position) {
		return this.bitmaps.get(position);
	}

	public final long getItemId(int position) {
		// Ids are just positions, so they stay stable only while bitmaps are appended and never
		// removed or reordered.
		return position;
	}

	/**
	 * Method: getView
	 * Function: get view(image) for adapter.
	 * @param position position in adapter.
	 * @param convertView not used.
	 * @param parent not used.
	 * @return view for adapter.
	 */
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		// A new ImageView is built on every call and convertView is ignored, so no view is
		// recycled while the gallery scrolls.
		ImageView imageView = new ImageView(this.context);
		imageView.setImageBitmap((Bitmap) this.bitmaps.get(position));
		// Each view is 223 by 368 dip, converted to pixels by DisplayUtil and truncated to int.
		imageView.setLayoutParams(new Gallery.LayoutParams(
				(int) DisplayUtil
						.dipToPx(this.context, 223.0F),
				(int) DisplayUtil
						.dipToPx(this.context, 368.0F)));
		return imageView;
	}
}
