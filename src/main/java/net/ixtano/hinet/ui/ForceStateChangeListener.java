/*
 * Positive-button handler that tries to force UpdateMessageHelper.taskComponent into a usable
 * state through PackageStateChanger and, if that succeeds, toggles the float window.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

import java.text.MessageFormat;

import net.ixtano.common.root.PackageStateChanger;
import net.ixtano.common.root.PackageStateResult;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowInfoHelper;
import net.ixtano.hinet.common.UpdateMessageHelper;

final class ForceStateChangeListener implements DialogInterface.OnClickListener {
	final FloatWindowPrefListener owner;

	ForceStateChangeListener(FloatWindowPrefListener floatWindowPrefListener) {
		owner = floatWindowPrefListener;
	}

	public final void onClick(
			DialogInterface dialog,
			int which) {
		PackageStateChanger changer = PackageStateChanger
				.getInstance(owner.settings);
		// Without su access no state change is attempted, and the user only gets a toast.
		if (PackageStateChanger.canSU()) {
			PackageStateResult result = changer.setPackState(UpdateMessageHelper.taskComponent);
			if (result.success) {
				FlowInfoHelper.toggleFloatWindow(owner.settings);
			} else {
				AppHelper.showToast(owner.settings, owner.settings
						.getString(2131165693));
				// On failure, the exception and the command's stderr and stdout are formatted into
				// one message and passed to a_2.a alongside the toast.
				com.umeng.a.a_2.a(
						owner.settings,
						MessageFormat.format(
								"forceChangeState \uff1aexception:{0},stderr:{1},stdout:{2}",
								result.exception,
								result.commandResult.error,
								result.commandResult.output));
			}
		} else {
			AppHelper.showToast(owner.settings, owner.settings
					.getString(2131165694));
		}

	}

}
