/*
 * Dialog handler that opens the uninstaller package's launcher activity when one is found, or
 * otherwise downloads that package's APK through DownloadStarter with an ApkFileHandler.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import net.ixtano.common.file.ApkFileHandler;
import net.ixtano.common.file.DownloadStarter;
import net.ixtano.hinet.common.AppHelper;

final class UninstallerListener implements DialogInterface.OnClickListener{
	final TabSetting settings;
	UninstallerListener(TabSetting setting) {
		settings = setting;
	}
	public final void onClick(DialogInterface dialog, int which) {
		Intent startIntent = new Intent();
		ResolveInfo resolveInfo = AppHelper.findLauncherActivity(
				settings, "net.ixtano.uninstaller");
		// The explicit intent uses the resolved activity's class name, so it launches whatever the
		// package registers as its launcher entry rather than a fixed class.
		if (resolveInfo != null) {
			startIntent.setClassName("net.ixtano.uninstaller",
					resolveInfo.activityInfo.name);
			settings.startActivity(startIntent);
		} else {
			new DownloadStarter(settings,
					"http://www.app-vendor.example/wap/download/hiuninstaller.apk", 1000,
					settings.getString(2131165361),
					settings.getString(2131165360),
					new ApkFileHandler()).start();
		}
	}
}
