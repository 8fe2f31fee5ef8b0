/*
 * Each popup item carries its own sort type and the type that was saved when the popup was built.
 * A click updates TabFirewall's shared sort fields.
 */
package net.ixtano.hinet.ui;

import android.view.View;

/**
 * An item of the firewall's sort popup. Picking the saved sort again flips its direction; another
 * sort starts descending. The choice is saved.
 */
final class SortItemAction implements View.OnClickListener {
	final TabFirewall tabFirewall;
	private final int sortType;
	private final int savedSortType;

	SortItemAction(TabFirewall tabFirewall, int sortType, int savedSortType) {
		this.tabFirewall = tabFirewall;
		this.sortType = sortType;
		this.savedSortType = savedSortType;
	}

	@Override
	public final void onClick(View view) {
		// The comparison is against the saved type, not the current field. For example, with 2
		// saved, clicking 2 flips descending to ascending, while clicking 3 sets type 3
		// descending.
		if (sortType == savedSortType) {
			tabFirewall.sortDescending = !tabFirewall.sortDescending;
		} else {
			tabFirewall.sortType = sortType;
			tabFirewall.sortDescending = true;
		}
		// The choice is saved before sorting. Message 0 then redraws the list, and the popup
		// closes.
		tabFirewall.saveSortSettings();
		tabFirewall.sortAppList();
		tabFirewall.refreshHandler.sendEmptyMessage(0);
		tabFirewall.sortMenu.dismiss();
	}
}
