/*
 * Passes each wheel selection to the HiDialogPreference, which refreshes the given entry view for
 * the chosen index.
 */
package net.ixtano.hinet.widget;

import android.view.View;

class PreferenceItemListener implements OnItemSelectListener {
	
	final HiDialogPreference preference;
	
	private final View myview;
	
	PreferenceItemListener(final HiDialogPreference preference, final View myview) {
		this.preference = preference;
		this.myview = myview;
	}
	
	public final void onItemSelected(final int item) {
		preference.updateEntryView(this.myview, item);
    }
}
