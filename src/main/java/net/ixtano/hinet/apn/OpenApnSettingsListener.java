/*
 * Opens the system APN settings screen by starting the settings app's ApnSettings activity through
 * an explicit component. RootAccessHandler uses it in mode 1 when no root is available, so the
 * user can pick an APN by hand.
 */
package net.ixtano.hinet.apn;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class OpenApnSettingsListener implements DialogInterface.OnClickListener {

    final RootAccessHandler owner;
    private final Context context;

    OpenApnSettingsListener(RootAccessHandler owner, Context context) 
    {
        this.owner = owner;
        this.context = context;
    }
        
    @Override
    public void onClick(DialogInterface dialogInterface, int i) 
    {
        Context context = this.context;
        
        context.startActivity(new Intent()
                    .setComponent(
                            new ComponentName("com.android.settings", "com.android.settings.ApnSettings")));
    }
}
