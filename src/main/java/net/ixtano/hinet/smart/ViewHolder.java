package net.ixtano.hinet.smart;

import android.widget.Button;
import android.widget.TextView;

/**
 * Caches a row's child views so that reused rows skip findViewById.
 */
final class ViewHolder {
	TextView actionView;
	TextView timeView;
	Button deleteButton;
	final AlarmListAdapter adapter;

	private ViewHolder(AlarmListAdapter adapter2) {
		this.adapter = adapter2;
	}

	/**
	 * The byte argument is ignored. This constructor only forwards to the private one.
	 */
	ViewHolder(AlarmListAdapter adapter2, byte b) {
		this(adapter2);
	}
}
