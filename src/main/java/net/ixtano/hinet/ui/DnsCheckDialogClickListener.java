/*
 * Shows the dns_checking toast at once, then starts a new DnsCheckTask over every host in the
 * dns_check_hosts array resource. The result toast comes later from that task, after all of the
 * lookups have finished.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

/**
 * "Quick" button of the DNS check prompt. Once the prompt is turned off, AppHelper calls it
 * directly with a null dialog, so the dialog is not used.
 */
final class DnsCheckDialogClickListener implements DialogInterface.OnClickListener {
	final TabConnect connect;

	DnsCheckDialogClickListener(TabConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppHelper.showToast(connect, connect.getString(R.string.dns_checking));
		new DnsCheckTask(connect).execute(connect.getResources().getStringArray(R.array.dns_check_hosts));
	}
}
