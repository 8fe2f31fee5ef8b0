/*
 * A dialog click listener that opens the store page of the activity's own package through
 * AppHelper.openMarket; showExitConfirm sets it as its neutral button.
 */
package net.ixtano.hinet.common;

import android.app.Activity;
import android.content.DialogInterface;

final class RateClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    RateClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        AppHelper.openMarket(activity, activity.getPackageName());
    }
}
