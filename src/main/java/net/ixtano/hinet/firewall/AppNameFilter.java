/*
 * Routes the adapter's filter calls back to AppListAdapter.setKeyword and does no matching of its
 * own.
 */
package net.ixtano.hinet.firewall;

import android.widget.Filter;

/**
 * The search box's filter: the adapter keeps the keyword and picks the matching rows itself.
 */
final class AppNameFilter extends Filter {
	private final AppListAdapter adapter;

	AppNameFilter(final AppListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final FilterResults performFiltering(final CharSequence constraint) {
		final FilterResults results = new FilterResults();
		// The constraint passes through untouched. publishResults, which Filter runs on the UI
		// thread, uses the constraint and ignores results, so the list is rebuilt on that thread.
		results.values = constraint;
		return results;
	}

	@Override
	protected final void publishResults(final CharSequence constraint, final FilterResults results) {
		this.adapter.setKeyword(constraint);
	}
}
