/*
 * One object serves as both the view listener and the status callback. Each click shows the
 * checking toast, passes this object to a, then calls b with Main. Only status 1 produces a
 * message here; any other status shows nothing.
 */
package net.ixtano.hinet.ui;

import android.view.View;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

/**
 * Menu item "update": asks the update agent for a newer version at once. The agent offers a
 * newer version itself; this listener only says when there is none.
 */
final class UpdateClickListener implements View.OnClickListener, com.umeng.b.c {
	final Main main;

	UpdateClickListener(Main main) {
		this.main = main;
	}

	public final void onClick(View view) {
		AppHelper.showToast(main, main.getString(R.string.main_update_checking));
		com.umeng.b.b.a(this);
		com.umeng.b.b.b(main);
	}

	// Status 1 means the server knows no newer version.
	@Override
	public final void a(int status) {
		if (status == 1) {
			AppHelper.showToast(main, main.getString(R.string.main_update_latest_version));
		}
	}
}
