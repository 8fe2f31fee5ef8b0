/*
 * Handles the confirm button of the dialog that offers to install this app as a system app. It
 * copies the installed apk into the system app directory through a root shell. If that works, it
 * deletes the original apk and asks the user to reboot; if not, it shows a failure toast. Before
 * each shell step the system partition is remounted read-write, and it is remounted read-only only
 * after that step's command succeeds.
 */
package net.ixtano.hinet.apn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.CommandResult;
import net.ixtano.hinet.common.RootChecker;
import net.ixtano.hinet.common.RootUtil;

/**
 * Listener on apk copy.
 */
final class ApkCopyListener implements DialogInterface.OnClickListener {
    /**
     * Context given at construction; it is used for the toasts and for the reboot dialog.
     */
    private final Context context;

    ApkCopyListener(Context c) {
        this.context = c;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Context context = this.context;

        // A null info means the package manager could not find this app's own package, so nothing
        // is copied.
        final ApplicationInfo ai = RootAccessHandler.getApplicationInfo(context);
        if (ai == null) {
            AppHelper.showToast(context, context
                    .getString(R.string.app_exception_info_name_not_matched));
        } else {
            String sourceDir = ai.sourceDir;
            boolean result;

            // copy the apk to /system/app
            if (RootUtil.remountSystemDir("rw")) {
                RootChecker shell = new RootChecker();
                // Parentheses are escaped with a backslash so the shell does not read them as
                // syntax; e.g. /data/app/x(1).apk becomes /data/app/x\(1\).apk.
                String source = sourceDir.replace("(", "\\(").replace(")", "\\)");
                String target = "/system/app/HiNet.apk".replace("(", "\\(").replace(")", "\\)");
                // The copy runs as cat with shell redirection inside the su shell, so it writes
                // with root rights. chmod runs only after a successful cat, so copyResult ends up
                // holding either the cat failure or the chmod outcome.
                CommandResult copyResult = shell.suShell.run("cat " + source + " > " + target);
                if (copyResult.isSuccess()) {
                    copyResult = shell.suShell.run("chmod 644 " + target);
                }
                if (!copyResult.isSuccess()) {
                    Log.v("root", "copyFile stderr:" + copyResult.error);
                    Log.v("root", "copyFile stdout:" + copyResult.output);
                } else {
                    RootUtil.remountSystemDir("ro");
                }
                // True only when the remount, the cat and the chmod all succeeded.
                result = copyResult.isSuccess();
            } else {
                Log.v("root", "copyFile remount \u5931\u8d25:");
                result = false;
            }

            // If copying apk is succeeded, delete the original apk
            if (result) {
                // The original is the same sourceDir that was just copied. A failed delete is only
                // logged and leaves result unchanged, so the reboot dialog still appears.
                String dataDir = ai.sourceDir;
                if (RootUtil.remountSystemDir("rw")) {
                    RootChecker shell = new RootChecker();
                    String command = "rm "
                            + (!TextUtils.isEmpty(dataDir) ? dataDir.replace("(", "\\(").replace(")", "\\)") : "");
                    CommandResult deleteResult = shell.suShell.run(command);
                    if (!deleteResult.isSuccess()) {
                        Log.v("root", "deleteApk stderr:" + deleteResult.error);
                        Log.v("root", "deleteApk stdout:" + deleteResult.output);
                    } else {
                        RootUtil.remountSystemDir("ro");
                    }
                } else {
                    Log.v("root", "deleteApk remount \u5931\u8d25:");
                }
            }

            if (result) {
                // inform user to reboot android
                RootAccessHandler.showRebootDialog(context);
            } else {
                // Reached when the remount, the copy or the chmod failed.
                AppHelper.showToast(context, context
                        .getString(R.string.root_error_copy_apk_gingerbread));
            }
        }

    }
}
