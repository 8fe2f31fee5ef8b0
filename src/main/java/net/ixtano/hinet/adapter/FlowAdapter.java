/*
 * Binds a list of AppFlowState records to the rows of one day's traffic. The list is kept by
 * reference, so the caller's changes appear after notifyDataSetChanged. The application object
 * supplies the package manager for the icons, and the byte counts are formatted by
 * StringFormatter.formatFileSize.
 */
package net.ixtano.hinet.adapter;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.StringFormatter;
import net.ixtano.hinet.flow.core.AppFlowState;

/**
 * Rows of one day's per-app traffic: icon, name, mobile, Wi-Fi and total bytes.
 */
public final class FlowAdapter extends BaseAdapter {
	private final HiNetApplication application;
	private final List items;

	public FlowAdapter(HiNetApplication application, List items) {
		this.application = application;
		this.items = items;
	}

	@Override
	public final int getCount() {
		// A null list shows as empty, and the framework asks getItem and getView only for
		// positions below this count.
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with its app when the list
		// changes.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is, so every field below must be overwritten to keep the
		// previous row's values from showing.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_date_flow, parent, false);
		}
		AppFlowState state = (AppFlowState) items.get(position);
		ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
		try {
			icon.setImageDrawable(application.getPackageManager().getApplicationIcon(state.pkgName));
		} catch (PackageManager.NameNotFoundException e) {
			icon.setImageResource(android.R.drawable.sym_def_app_icon);
		}
		((TextView) view.findViewById(android.R.id.title)).setText(state.appName);
		((TextView) view.findViewById(android.R.id.text1)).setText(StringFormatter.formatFileSize(state.dataFlow));
		((TextView) view.findViewById(android.R.id.text2)).setText(StringFormatter.formatFileSize(state.wifiFlow));
		((TextView) view.findViewById(android.R.id.summary)).setText(StringFormatter.formatFileSize(state.totalFlow));
		return view;
	}
}
