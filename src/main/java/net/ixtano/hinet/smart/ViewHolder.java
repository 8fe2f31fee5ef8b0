/*
 * Caches one alarm row's views; AlarmListAdapter stores it as the row's tag so the views can be
 * reused.
 */
package net.ixtano.hinet.smart;

import android.widget.Button;
import android.widget.TextView;

final class ViewHolder {
	TextView actionView;
	TextView timeView;
	Button deleteButton;
	final AlarmListAdapter adapter;

	ViewHolder(AlarmListAdapter adapter) {
		this.adapter = adapter;
	}
}
