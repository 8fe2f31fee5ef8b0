package net.ixtano.hinet.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * A long press on the Wi-Fi connector opens the system's Wi-Fi settings; a plain click opens the
 * connector itself.
 */
final class WifiConnectorLongClickListener implements View.OnLongClickListener {
	final TabConnect connect;

	WifiConnectorLongClickListener(TabConnect connect) {
		this.connect = connect;
	}

	@Override
	public final boolean onLongClick(View view) {
		connect.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		return true;
	}
}
