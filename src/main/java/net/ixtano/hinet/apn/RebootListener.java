/*
 * When the reboot dialog is confirmed, waits one second and then runs reboot through a root shell.
 * A failed command is only logged.
 */
package net.ixtano.hinet.apn;

import android.content.DialogInterface;
import android.util.Log;

import net.ixtano.hinet.common.CommandResult;
import net.ixtano.hinet.common.RootChecker;

final class RebootListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }

        // reboot
        CommandResult result = new RootChecker().suShell.run("reboot");
        if (!result.isSuccess()) {
            Log.v("root", "remountSystemDir stderr:" + result.error);
            Log.v("root", "remountSystemDir stdout:" + result.output);
        }
    }
}
