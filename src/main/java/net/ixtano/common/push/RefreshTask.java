/*
 * Refreshes the PopWinActivity reached through its PopWinTask owner: it notifies the grid adapter,
 * hides the empty view, and sets the grid height to 25 dip per item. It touches views, so it has
 * to run on the UI thread.
 */
package net.ixtano.common.push;

import android.widget.LinearLayout;

import net.ixtano.common.util.DisplayUtil;

final class RefreshTask implements Runnable {
	final PopWinTask owner;

	RefreshTask(PopWinTask popWinTask) {
		this.owner = popWinTask;
	}

	public final void run() {
		this.owner.activity.itemAdapter.notifyDataSetChanged();
		this.owner.activity.emptyView.setVisibility(android.view.View.GONE);
		// Height is the item count times the pixel value for 25 dip, truncated once. For example,
		// if dipToPx returns 50.0, 4 items give 200 px.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (this.owner.activity.items.items
						.size() * DisplayUtil.dipToPx(
						this.owner.activity.getApplicationContext(),
						25.0F)));
		this.owner.activity.gridView
				.setLayoutParams(layoutParams);
	}
}
