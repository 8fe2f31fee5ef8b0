/*
 * Backs the firewall ListView with a filtered view of a shared app list. Every
 * notifyDataSetChanged rebuilds shownApps from apps and the current keyword before telling the
 * view, so callers that change apps, the keyword or the mode need only that one call. Rows are
 * recycled views whose checkboxes get a fresh AppCheckListener on each bind. That listener reads
 * the package-private fields to reapply the rules.
 */
package net.ixtano.hinet.firewall;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.StringFormatter;
import net.ixtano.hinet.flow.core.AppFlowState;

/**
 * Rows of the firewall list: icon, name, mobile and Wi-Fi traffic, a running mark and the mobile
 * and Wi-Fi checkboxes (no mobile box in the no-root mode). The list is TabFirewall's own list;
 * the rows shown are those whose name or package holds the search keyword.
 */
public final class AppListAdapter extends BaseAdapter implements Filterable {
	final HiNetApplication application;
	final Handler handler;
	/**
	 * This is the caller's list, kept by reference. AppCheckListener passes it whole to
	 * applyRules, so selections of rows hidden by the search are saved too.
	 */
	final List<AppFlowState> apps;
	/**
	 * These are the rows in view, a subset of apps in the same order. getCount, getItem and
	 * getView all read it, so every position refers to this list.
	 */
	private List<AppFlowState> shownApps = new ArrayList<AppFlowState>();
	/**
	 * The keyword is stored trimmed and in lower case. Empty means every app is shown.
	 */
	private String keyword = "";
	private boolean noRootMode;
	private final Filter filter = new AppNameFilter(this);

	public AppListAdapter(final HiNetApplication application, final Handler handler,
			final List<AppFlowState> apps) {
		this.application = application;
		this.handler = handler;
		this.apps = apps;
	}

	public final void setNoRootMode(final boolean noRootMode) {
		this.noRootMode = noRootMode;
		notifyDataSetChanged();
	}

	final void setKeyword(final CharSequence keyword) {
		// Null clears the search. For example, "  Map " becomes "map", which matches the name
		// "Maps" or a package such as "x.map.app".
		this.keyword = keyword == null ? "" : keyword.toString().trim().toLowerCase();
		notifyDataSetChanged();
	}

	@Override
	public final void notifyDataSetChanged() {
		final List<AppFlowState> shown = new ArrayList<AppFlowState>();
		// Walks a snapshot of apps and keeps each app whose name or package contains the keyword,
		// ignoring case. A null name or package never matches.
		for (final AppFlowState state : new ArrayList<AppFlowState>(this.apps)) {
			if (this.keyword.length() == 0
					|| (state.appName != null && state.appName.toLowerCase().contains(this.keyword))
					|| (state.pkgName != null && state.pkgName.toLowerCase().contains(this.keyword))) {
				shown.add(state);
			}
		}
		// The new list replaces the old one in a single assignment before the base class notifies
		// observers.
		this.shownApps = shown;
		super.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.shownApps.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.shownApps.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The position doubles as the id, so ids change whenever the filter changes.
		return position;
	}

	@Override
	public final Filter getFilter() {
		return this.filter;
	}

	@Override
	public final View getView(final int position, View view, final ViewGroup parent) {
		if (view == null) {
			// A view is inflated only when there is none to recycle. A recycled view shows its old
			// app's values until every field below is set again.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_firewall, parent, false);
		}
		final AppFlowState state = this.shownApps.get(position);
		final ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
		// A package that can no longer be found falls back to the system default icon.
		try {
			icon.setImageDrawable(this.application.getPackageManager().getApplicationIcon(state.pkgName));
		} catch (PackageManager.NameNotFoundException e) {
			icon.setImageResource(android.R.drawable.sym_def_app_icon);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(state.appName);
		((TextView) view.findViewById(android.R.id.text2)).setText(MessageFormat.format(
				this.application.getString(R.string.fw_app_flow),
				StringFormatter.formatFileSize(state.dataFlow),
				StringFormatter.formatFileSize(state.wifiFlow)));
		view.findViewById(R.id.fw_running).setVisibility(state.active ? View.VISIBLE : View.GONE);

		final CheckBox mobileBox = (CheckBox) view.findViewById(R.id.fw_check_mobile);
		mobileBox.setChecked(state.dataChecked);
		// A new listener per bind ties the box to this row's state. Without it, a recycled view
		// would update the app it showed before.
		mobileBox.setOnClickListener(new AppCheckListener(this, state, false));
		// Only the mobile box is hidden in no-root mode. The Wi-Fi box always shows, and in that
		// mode it is the whitelist selection.
		mobileBox.setVisibility(this.noRootMode ? View.GONE : View.VISIBLE);

		final CheckBox wifiBox = (CheckBox) view.findViewById(R.id.fw_check_wifi);
		wifiBox.setChecked(state.wifiChecked);
		wifiBox.setOnClickListener(new AppCheckListener(this, state, true));
		return view;
	}
}
