/*
 * Re-enables every broadcast receiver declared in the app's manifest that has been explicitly
 * disabled, taking the names from ReceiverEnabler.getReceiverNames. It runs on ReceiverEnabler's
 * background handler thread.
 */
package net.ixtano.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

final class ReceiverEnableTask implements Runnable {
    private final Context context;

    ReceiverEnableTask(final Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        final String packageName = context.getPackageName();
        final PackageManager pm = context.getPackageManager();
        final List<String> receiverNames = ReceiverEnabler.getReceiverNames(context, context.getPackageName());
        for (int i = 0; i < receiverNames.size(); i++) {
            final String receiverName = receiverNames.get(i);
            final boolean disabled =
                    pm.getComponentEnabledSetting(new ComponentName(packageName, receiverName)) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            if (disabled) {
                final ComponentName componentName = new ComponentName(context.getPackageName(), receiverName);
                // DONT_KILL_APP keeps the app's process running while the component state changes.
                context.getPackageManager().setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }
}
