package net.ixtano.hinet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;

/**
 * Keeps the hotspot toggle in step with the system's hotspot state broadcasts.
 */
final class WifiApStateReceiver extends BroadcastReceiver {
	final TabConnect connect;

	WifiApStateReceiver(TabConnect connect) {
		super();
		this.connect = connect;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// The action is matched by string; any other action is ignored.
		if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
			// A missing extra gives -1, which falls to the default case and changes nothing.
			int state = intent.getIntExtra("wifi_state", -1);
			// Since API 14 the states are 10-14 (disabling .. failed); they map onto 0-4 below.
			if (state >= 10)
				state -= 10;

			LogUtils.debug(this, ">>>>>>>>>>>>>>>>>>>>>>>>>State:" + state, null);
			switch (state) {
			// During a change the toggle is disabled so it can't be pressed again. The settled
			// states below re-enable it.
			case 0: // disabling
				connect.hotspotToggle.setText(connect.getString(R.string.txt_hotspot_disabling));
				connect.hotspotToggle.setEnabled(false);
				break;
			case 1: // disabled
				connect.hotspotToggle.setChecked(false);
				// Turn enable hotspot toggle button after disabled
				connect.hotspotToggle.setEnabled(true);
				break;
			case 2: // enabling
				connect.hotspotToggle.setText(connect.getString(R.string.txt_hotspot_enabling));
				connect.hotspotToggle.setEnabled(false);
				break;
			case 3: // enabled
				connect.hotspotToggle.setChecked(true);
				// Turn enable hotspot toggle button after enabled
				connect.hotspotToggle.setEnabled(true);
				// The traffic warning appears only once the hotspot is fully enabled.
				connect.showTrafficWarning();
				break;
			case 4: // failed
				connect.hotspotToggle.setChecked(false);
				connect.hotspotToggle.setText(connect.getString(R.string.txt_hotspot_fail));
				// Turn enable hotspot toggle button after failed
				connect.hotspotToggle.setEnabled(true);
				break;
			default:
				break;
			}
		}
	}
}
