/*
 * Tab change handler that acts only when the tab at index 3 becomes current: it hides the
 * android.R.id.content view inside that tab's indicator and resets the "key_pref_update_message"
 * preference to 0.
 */
package net.ixtano.hinet.ui;

import android.view.View;
import android.widget.TabHost;

import net.ixtano.hinet.common.PrefsHelper;

final class TabChangeListener implements TabHost.OnTabChangeListener {
	final Main main;
	
	TabChangeListener(Main main) {
		this.main = main;
	}
	@Override
	public void onTabChanged(String tabId) {
		if (main.tabHost.getCurrentTab() == 3) {
			View view = main.tabHost.getCurrentTabView();
			View updateView = view.findViewById(android.R.id.content);
			updateView.setVisibility(View.GONE);
			PrefsHelper prefsHelper = new PrefsHelper(
					main.getApplicationContext());
			prefsHelper.putInt(
					"key_pref_update_message", 0);
		}
	}

}
