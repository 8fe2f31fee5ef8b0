/*
 * The no-argument Handler constructor binds it to the Looper of the thread that creates it. It
 * must therefore be built on the UI thread for the adapter call to be legal.
 */
package net.ixtano.hinet.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws TabFirewall's list on message 0, sent by the load, the merges, the sorts and the rule
 * runs from any thread.
 */
final class RefreshHandler extends Handler {
	final TabFirewall tabFirewall;

	RefreshHandler(TabFirewall tabFirewall) {
		this.tabFirewall = tabFirewall;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Other message codes are ignored. A message that arrives before appAdapter is set does
		// nothing instead of failing.
		if (msg.what == 0 && tabFirewall.appAdapter != null) {
			tabFirewall.appAdapter.notifyDataSetChanged();
		}
	}
}
