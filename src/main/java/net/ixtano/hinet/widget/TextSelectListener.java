/*
 * Keeps a label view and an edit field in step with the wheel. On each selection, the label at
 * that index goes into valueView. The value at that index, formatted by
 * HiDialogPreference.formatAdjustValue, goes into editText.
 */
package net.ixtano.hinet.widget;

import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Item select listener for text
 *
 */
final class TextSelectListener implements OnItemSelectListener {
	
	final DialogActivity activity;

	private final TextView valueView;

	private final ArrayList labels;

	private final EditText editText;

	private final ArrayList values;

	TextSelectListener(final DialogActivity activity, final TextView valueView,
			final ArrayList labels, final EditText editText, final ArrayList values) {
		this.activity = activity;
		this.valueView = valueView;
		this.labels = labels;
		this.editText = editText;
		this.values = values;
	}

	@Override
    public final void onItemSelected(final int currentItem) {
	    // labels and values are read at the same index, so both must hold at least currentItem+1
	    // entries in matching order.
	    final CharSequence item = (CharSequence) this.labels.get(currentItem);
	    this.valueView.setText(item);
	    final String data = (String) this.values.get(currentItem);
	    this.editText.setText(new HiDialogPreference(this.activity, null).formatAdjustValue(data));
    }
}
