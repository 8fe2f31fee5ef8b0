/*
 * Preference click handler that uses the installed state of UpdateMessageHelper.taskComponent to
 * choose what happens next. It either toggles the float window directly or first shows a dialog
 * offering to enable or download that component's package.
 */
package net.ixtano.hinet.ui;

import android.content.pm.PackageInfo;
import android.preference.Preference;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.common.FlowInfoHelper;
import net.ixtano.hinet.common.UpdateMessageHelper;

final class FloatWindowPrefListener implements Preference.OnPreferenceClickListener {
	final TabSetting settings;

	FloatWindowPrefListener(TabSetting setting) {
		settings = setting;
	}

	public final boolean onPreferenceClick(Preference preference) {
		PackageInfo hiTaskPkgInfo = settings.dialogHelper
				.getPackageInfo(UpdateMessageHelper.taskComponent.getPackageName());
		// A null PackageInfo or a versionCode below 8 both take the download branch; for example,
		// versionCode 7 shows the dialog with DownloadHiTaskListener as its positive action.
		if (hiTaskPkgInfo != null && hiTaskPkgInfo.versionCode >= 8) {
			if (settings.dialogHelper
					.isComponentEnabled(UpdateMessageHelper.taskComponent)) {
				LogUtils.debug(this,"show float win onClick ",null);
				FlowInfoHelper.toggleFloatWindow(settings);
			}else {
				settings.floatWindowPref.setMessage(settings.getString(2131165690));
				settings.floatWindowPref.setPositiveListener(new ForceStateChangeListener(this));
				settings.floatWindowPref.showDialog();
			}
		} else {
			settings.floatWindowPref.setPositiveListener(new DownloadHiTaskListener(this));
			settings.floatWindowPref.showDialog();
		}
		// Returns true in every branch, so the click always counts as handled.
		return true;
	}
}
