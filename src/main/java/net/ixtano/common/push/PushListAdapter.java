/*
 * Adapter that shows each PushListItem as a TextView inflated from the hot-words item layout, with
 * the item's name as its text.
 */
package net.ixtano.common.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ixtano.common.R;

public final class PushListAdapter extends BaseAdapter {
	private Context context;
	private List<PushListItem> items;

	public PushListAdapter(Context context, List<PushListItem> items) {
		this.context = context;
		this.items = items;
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		return this.items.get(position);
	}

	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		// A recycled view is reused as it is, and only its text is reset.
		if (view == null) {
			view = (TextView) LayoutInflater.from(this.context).inflate(R.layout.common_push_hotwords_item, parent, false);
		}
		view.setText(this.items.get(position).getName());
		return view;
	}
}
