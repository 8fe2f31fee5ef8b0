/*
 * Keeps the widget's page indicator in step with the selection by passing the item count and the
 * selected position to PushAppInfoWidget.updateIndicator.
 */
package net.ixtano.common.push;

import android.view.View;
import android.widget.AdapterView;

final class AppInfoSelectionListener implements AdapterView.OnItemSelectedListener {
	final PushAppInfoWidget widget;

	AppInfoSelectionListener(PushAppInfoWidget widget) {
		this.widget = widget;
	}

	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		PushAppInfoWidget.updateIndicator(widget, parent.getCount(), position);
	}

	public final void onNothingSelected(AdapterView parent) {
	}
}
