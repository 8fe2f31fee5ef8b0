/*
 * Dialog button handler that starts the guide activity from the skin chooser held by the adapter,
 * whichever button or dialog fired it.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;
import android.content.Intent;

import net.ixtano.common.user.activity.AppActGuideActivity;

final class GuideClickListener implements DialogInterface.OnClickListener {
	final SkinItemAdapter adapter;

	GuideClickListener(SkinItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		adapter.chooser.startActivity(new Intent(adapter.chooser,
				AppActGuideActivity.class));
		
	}
	
}
