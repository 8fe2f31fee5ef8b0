/*
 * Click handler that starts the TabSetting activity through an explicit intent whose context is
 * Main.
 */
package net.ixtano.hinet.ui;

import android.content.Intent;
import android.view.View;

final class OpenTabSettingListener implements View.OnClickListener {
	final Main main;

	OpenTabSettingListener(Main main) {
		this.main = main;
	}

	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(main, TabSetting.class);
		main.startActivity(intent);
	}
}
