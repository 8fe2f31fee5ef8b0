/*
 * show loads the operator's APNs into the apns field, and onClick later marks that list and writes
 * it. show must therefore run before any click. The activity hosts the dialog, and the context
 * serves toasts, resources and the provider.
 */
package net.ixtano.hinet.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.ApnHelper;
import net.ixtano.hinet.apn.ApnProvider;
import net.ixtano.hinet.apn.ApnSettingsManager;
import net.ixtano.hinet.apn.RootAccessHandler;
import net.ixtano.hinet.common.AppHelper;

/**
 * Speed mode: the 2G or the 3G APNs of the SIM's operator, for operators that have both. The
 * chosen set replaces the APN table, as the operator's 2G/3G choice in ApnSettingsManager does.
 */
final class SpeedModeSelector implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final Context context;
	private List apns;

	SpeedModeSelector(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * Offers 2G and 3G with the given generation checked.
	 */
	final void show(int generation) {
		String operator = ApnHelper.getOperatorCode(context);
		apns = ApnHelper.loadApnList(context, operator);
		// Every entry of NETWORK_TYPES must appear in the list. Otherwise a toast names the
		// operator code and no dialog opens.
		if (!ApnSettingsManager.allTypesPresent(apns, ApnSettingsManager.NETWORK_TYPES)) {
			AppHelper.showToast(context, context.getString(R.string.speed_mode_not_supported, operator));
			return;
		}
		new AlertDialog.Builder(activity).setTitle(R.string.speed_mode_title)
				.setSingleChoiceItems(ApnSettingsManager.NETWORK_TYPES, generation - 2, this).show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A single-choice tap does not close an AlertDialog by itself, so it is dismissed here.
		dialog.dismiss();
		ApnSettingsManager.markApns(apns, ApnSettingsManager.NETWORK_TYPES[which]);
		try {
			ApnProvider provider = new ApnProvider(context);
			// The table is cleared before the marked list is written, so afterwards it holds only
			// this operator's list. Any exception goes to handleSecurityError.
			provider.clearApns();
			provider.replaceApns(apns);
			AppHelper.showToast(context, context.getString(R.string.speed_mode_changed,
					ApnSettingsManager.NETWORK_TYPES[which]));
		} catch (Exception e) {
			RootAccessHandler.handleSecurityError(e, context);
		}
	}
}
