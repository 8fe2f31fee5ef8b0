/*
 * Routes clicks on the three buttons of a HiAlertDialog. If show() prepared a Message for the
 * clicked button, a copy of it is sent to its handler. A what=1 message carrying the dialog is
 * then queued, so DialogMessageHandler dismisses the dialog.
 */
package net.ixtano.hinet.widget;

import android.os.Message;
import android.view.View;

/**
 * Dialog button click Listener
 *
 * @see HiAlertDialog#show()
 */
final class DialogButtonListener implements View.OnClickListener {
	
	final HiAlertDialog dialog;

	DialogButtonListener(HiAlertDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		Message message = null;
		// Message.obtain(original) sends a fresh copy, because a Message is recycled once the
		// looper handles it; the stored template stays usable for later clicks.
		if ((view == dialog.positiveButton)
				&& (dialog.positiveMessage != null))
			message = Message
					.obtain(dialog.positiveMessage);
		else if ((view == dialog.negativeButton)
				&& (dialog.negativeMessage != null))
			message = Message
					.obtain(dialog.negativeMessage);
		else if ((view == dialog.neutralButton)
				&& (dialog.neutralMessage != null)) {
			message = Message
					.obtain(dialog.neutralMessage);
		}
		if (message != null)
			message.sendToTarget();

		// dismiss the dialog after any button click
		dialog.handler.obtainMessage(1, dialog.dialog).sendToTarget();
	}
}
