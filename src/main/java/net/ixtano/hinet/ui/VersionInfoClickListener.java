/*
 * Click handler that shows a dialog through dialogHelper whose message combines the installed
 * versionName with a VIP or non-VIP label chosen by CloudUserApi.isVip.
 */
package net.ixtano.hinet.ui;

import android.content.pm.PackageManager;
import android.view.View;

import net.ixtano.common.user.CloudUserApi;

final class VersionInfoClickListener implements View.OnClickListener {
	final Main main;

	VersionInfoClickListener(Main main) {
		this.main = main;
	}

	public final void onClick(View view) {
		StringBuilder stringbuilder = new StringBuilder();
		PackageManager packagemanager;
		String s;
		// If getPackageInfo throws NameNotFoundException, the builder stays empty and the message
		// holds only the label.
		try {
			packagemanager = main.getPackageManager();
			stringbuilder.append(packagemanager.getPackageInfo(
					main.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The label gets a leading space, so versionName "2.1" becomes "2.1 " followed by the
		// label.
		s = CloudUserApi.isVip(main) ? " " + main.getString(0x7f070167)
				: " " + main.getString(0x7f07016b);
		stringbuilder.append(s);
		main.dialogHelper.showDialogWithDrawable(
				main.getString(0x7f0700d6),
				main.getString(0x7f0700e1, stringbuilder.toString()),
				main.getString(android.R.string.ok),
				main.getResources().getDrawable(
						0x7f0200ce));
	}
}
