/*
 * Preference click handler that opens the auto-adjust frequency dialog only when both the stored
 * adjust number and the adjust content are non-empty; otherwise it shows a toast.
 */
package net.ixtano.hinet.ui;

import android.preference.Preference;
import android.text.TextUtils;

import net.ixtano.hinet.common.AppHelper;

final class SettingCheckListener implements Preference.OnPreferenceClickListener {
	final TabSetting settings;

	SettingCheckListener(TabSetting settings) {
		this.settings = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		boolean flag = false;

		// Empty strings are passed as defaults, so a value never saved counts as empty and blocks
		// the dialog.
		if (!TextUtils.isEmpty(settings.settings.getDataFlowAdjustNumber(""))
				&& !TextUtils.isEmpty(settings.settings.getDataFlowAdjustContent("")))
			flag = true;

		if (!flag)
			AppHelper.showToast(settings.getApplicationContext(),
					2131165813);
		else
			settings.autoAdjustFreqPref.showDialog();

		return true;
	}
}
