/*
 * A dialog click listener that opens the share chooser through AppHelper.shareApp; showExitConfirm
 * attaches it to its negative button.
 */
package net.ixtano.hinet.common;

import android.app.Activity;
import android.content.DialogInterface;

final class ShareClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    ShareClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        AppHelper.shareApp(activity);
    }

}
