/*
 * Click handler that shows a toast built from a format resource with the text as its argument,
 * then puts that same text on the clipboard through the legacy text ClipboardManager.
 */
package net.ixtano.hinet.ui;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

final class CopyTextListener implements View.OnClickListener {
	final ManualAPNTips tips;
	private final String text;

	CopyTextListener(ManualAPNTips apntips, String s) {
		tips = apntips;
		text = s;
	}

	public final void onClick(View view) {
		Toast.makeText(
				tips.getApplicationContext(),
				tips.getString(
						2131165802,
						new Object[] { text }),
				Toast.LENGTH_SHORT).show();
		((ClipboardManager) tips.getSystemService("clipboard"))
				.setText(text);
	}
}
