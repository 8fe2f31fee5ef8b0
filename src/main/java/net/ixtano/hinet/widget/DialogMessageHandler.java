/*
 * Carries out dialog actions on the handler's looper. A button code calls the
 * DialogInterface.OnClickListener held in obj, passing this dialog and the button code. Code 1
 * dismisses the DialogInterface in obj. After either, if a checkbox with a non-empty String tag is
 * set, its checked state is stored under that tag in the dialog's settings.
 */
package net.ixtano.hinet.widget;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import net.ixtano.common.util.LogUtils;

/**
 * Message Handler
 *
 */
final class DialogMessageHandler extends Handler {
	
	final HiAlertDialog dialog;

	private DialogInterface dialogInterface;

	public DialogMessageHandler(HiAlertDialog dialog,
			DialogInterface dialogInterface) {
		this.dialog = dialog;
		this.dialogInterface = dialogInterface;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// The obj must be the button's OnClickListener.
		case DialogInterface.BUTTON3:
		case DialogInterface.BUTTON2:
		case DialogInterface.BUTTON1:
			((DialogInterface.OnClickListener) msg.obj).onClick(
					this.dialogInterface, msg.what);
			break;
		// The dismiss code cannot clash with the BUTTON1..BUTTON3 constants, which are negative.
		case 1:
			((DialogInterface) msg.obj).dismiss();
		}
		// Runs after each message, so a click on a button with a listener stores the checkbox
		// state twice: once for the button message and once for the dismiss.
		if (dialog.checkBox != null) {
			LogUtils.debug("tag_activity", "mCheckBoxConfirm:"
					+ dialog.checkBox.isChecked() + "key:"
					+ dialog.checkBox.getTag());
			if (!TextUtils
					.isEmpty(((String) dialog.checkBox.getTag()))) {
				dialog.settings.putBoolean(((String) dialog.checkBox
						.getTag()), dialog.checkBox.isChecked());
				return;
			}
		}
	}
}
