/*
 * Writes true under key_had_tip_click_icon_to_sort through the given PrefsHelper. The button index
 * is not read. Repeated clicks leave the flag true.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

import net.ixtano.hinet.common.PrefsHelper;

/**
 * OK in DateFlowDetail's sort tip: the tip is not shown again.
 */
final class TipClickListener implements DialogInterface.OnClickListener {
	final DateFlowDetail detail;
	private final PrefsHelper prefs;

	TipClickListener(DateFlowDetail detail, PrefsHelper prefs) {
		this.detail = detail;
		this.prefs = prefs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		prefs.putBoolean("key_had_tip_click_icon_to_sort", true);
	}
}
