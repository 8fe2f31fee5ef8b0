/*
 * Handles the confirm click of the flow-adjust dialog. For the pref_data_flow_adjust key it reads
 * the typed number and the values entry at the wheel's current position. It passes both to
 * HiDialogPreference.adjustFlow and shows the returned summary as a toast. Any other key does
 * nothing.
 */
package net.ixtano.hinet.widget;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

import java.util.ArrayList;

/**
 * Click Listener for flow adjust
 *
 */
final class FlowAdjustClickListener implements DialogInterface.OnClickListener {
    
    final DialogActivity activity;
    
    private final String key;

	private final EditText input;

	private final ArrayList values;

	private final WheelView wheel;

	FlowAdjustClickListener(final DialogActivity activity, final String key,
			final EditText input, final ArrayList values, final WheelView wheel) {
		this.activity = activity;
		this.key = key;
		this.input = input;
		this.values = values;
		this.wheel = wheel;
	}

	@Override
    public final void onClick(final DialogInterface dialog, final int id) {
	    if (this.key.equals("pref_data_flow_adjust")) {
			// Empty text shows a hint and adjusts nothing.
			final String text = this.input.getText().toString();
			if (TextUtils.isEmpty(text)) {
				AppHelper.showToast(activity, activity.getString(R.string.empty_hint));
				return;
			}
			// Text such as "12.5" becomes 12.5f.
			final float data = Float.parseFloat(text);
			// The wheel position indexes values directly, so wheel item 0 selects values.get(0);
			// the list must cover every wheel position.
			final String item = (String) this.values.get(this.wheel.getCurrentItem());
			// A new HiDialogPreference is built from the activity and null only to reach
			// adjustFlow.
			final PreferenceValue pv = new HiDialogPreference(activity, null).adjustFlow(data, item);
			AppHelper.showToast(activity, pv.summary);
	    }
    }
}
