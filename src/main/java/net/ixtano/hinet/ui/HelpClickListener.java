package net.ixtano.hinet.ui;

import android.content.Intent;
import android.view.View;

import net.ixtano.common.webview.WebViewActivity;

/**
 * Menu item "help": opens the help page bundled in the apk assets.
 */
final class HelpClickListener implements View.OnClickListener {
	final Main main;

	HelpClickListener(Main main) {
		this.main = main;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(main, WebViewActivity.class);
		intent.putExtra("url", "file:///android_asset/help.html");
		main.startActivity(intent);
	}
}
