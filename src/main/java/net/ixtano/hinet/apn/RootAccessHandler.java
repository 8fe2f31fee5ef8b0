/*
 * Decides whether the app can change APN settings and what to show when it cannot. Subclasses
 * supply onRootGranted, and handleRootState sorts the device into one of four states and reacts
 * according to the caller's mode. In the granted state it runs onRootGranted. If the apk is
 * already in the system app directory but the package is not yet a system app, it asks for a
 * reboot. A rooted device is offered the apk copy through ApkCopyListener. Otherwise the user is
 * guided according to the mode. The static securityDenied flag, set by handleSecurityError, turns
 * off the pre-ICS shortcut for later checks.
 */
package net.ixtano.hinet.apn;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.RootChecker;
import net.ixtano.hinet.ui.ManualAPNTips;

/**
 * Handler to handle root access.
 */
public abstract class RootAccessHandler {
    private static final int STATE_GRANTED = 1;
    private static final int STATE_NOT_REBOOTED = 2;
    private static final int STATE_ROOTED = 3;
    private static final int STATE_DENIED = 4;

    /**
     * Shared by all handlers in the process; nothing here resets it once set.
     */
    private static boolean securityDenied = false;

    /**
     * On root access granted.
     * 
     * @param context the context
     */
    public abstract void onRootGranted(Context context);

    /**
     * Package-private so listeners in this package can reach it; OpenHelpListener reads it as an
     * Activity.
     */
    Context context;

    public RootAccessHandler(Context c) {
        context = c;
    }

    /**
     * Handle security errors.
     * 
     * @param e error
     * @param context context
     */
    public static void handleSecurityError(Exception e,
            Context context) {
        // A SecurityException sets securityDenied and shows its own toast. Every exception,
        // including that one, then shows the generic set-APN error toast, so a security error
        // gives two toasts.
        LogUtils.error("Android4Support", "error", e);
        if (e instanceof SecurityException) {
            securityDenied = true;
            new AppHelper(context);
            AppHelper.showToast(context,
                    context.getString(R.string.root_google_security_denial));
        }
        new AppHelper(context);
        AppHelper.showToast(context, context
                .getString(R.string.root_error_set_apn));
    }

    /**
     * Show reboot dialog.
     * 
     * @param context context
     */
    static void showRebootDialog(Context context) {
        // OK runs RebootListener; cancel is given no listener.
        new AppHelper(context).showConfirmDialog(null,
                context.getString(R.string.root_gingerbread_reboot), context
                        .getString(android.R.string.ok),
                new RebootListener(), context
                        .getString(android.R.string.cancel), null);
    }

    /**
     * Return the application info.
     * 
     * @param context context
     * @return this application's info, or null if it is not found
     */
    static ApplicationInfo getApplicationInfo(Context context) {
        // Looks up this app's own package; NameNotFoundException becomes null, and callers show a
        // mismatch toast for it.
        PackageManager pkgMgr = context.getPackageManager();
        try {
            return pkgMgr.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Do handling according to starting mode and current android status.
     * 
     * @param mode the starting mode
     */
    public void handleRootState(final int mode) {
        final Context context = this.context;
        int rootState;

        // below ICS the application can work as is, unless security was denied before
        if (CommonUtil.getSdkVersion() < 14 && !securityDenied) {
            rootState = STATE_GRANTED;
        } else {
            // check application is a system application
            ApplicationInfo ai = getApplicationInfo(context);
            if (ai == null) {
                AppHelper.showToast(context, context
                        .getString(R.string.app_exception_info_name_not_matched));
                rootState = STATE_DENIED;
            } else if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                // Both a system app and an updated system app count as granted.
                rootState = STATE_GRANTED;
            } else {
                // The apk already copied while the package is not flagged as system is classed as
                // not rebooted.
                File file = new File("/system/app/HiNet.apk");
                if (file.exists()) {
                    rootState = STATE_NOT_REBOOTED;
                } else {
                    // check if root access is granted
                    RootChecker shell = new RootChecker();
                    boolean hasRoot = shell.isRooted();
                    // Only a device where isRooted is true is offered the apk copy.
                    if (hasRoot) {
                        rootState = STATE_ROOTED;
                    } else {
                        rootState = STATE_DENIED;
                    }
                }
            }
        }

        // Mode 2 gives toasts or a dialog activity, 1 and 4 give dialogs in place, and 3 opens
        // ManualAPNTips. In the denied state, any other mode does nothing.
        if (rootState == STATE_GRANTED) {
            onRootGranted(this.context);
        } else if (rootState == STATE_NOT_REBOOTED) {
            if (mode == 2) {
                AppHelper.showToast(this.context, this.context
                        .getString(R.string.root_reboot_for_backup_restore));
            } else {
                showRebootDialog(this.context);
            }
        } else if (rootState == STATE_ROOTED) {
            if (mode == 2) {
                AppHelper.showToast(this.context, this.context
                        .getString(R.string.root_for_backup_restore));
            } else {
                new AppHelper(context).showConfirmDialog(null,
                        context.getString(
                                R.string.root_gingerbread_cannot_set_apk), context
                                .getString(android.R.string.ok),
                        new ApkCopyListener(context), context
                                .getString(android.R.string.cancel), null);
            }
        } else {
            // handle no root granted
            final AppHelper appHelper = new AppHelper(context);
            // Mode 4 offers the help page through OpenHelpListener.
            if (mode == 4) {
                appHelper.showConfirmDialog(null, context
                        .getString(2131165549), context
                        .getString(R.string.root_help),
                        new OpenHelpListener(this), context
                                .getString(android.R.string.cancel), null);
            } else if (mode == 1) {

                appHelper
                        .showDialogWithIcon(
                                null,
                                context.getString(R.string.root_any_auth),
                                context.getResources().getDrawable(
                                        R.drawable.ic_warning),
                                context.getString(
                                        R.string.root_gingerbread_help_apn),
                                context.getString(R.string.has_tips),
                                "pref_tips_no_root_rotator",
                                context.getString(android.R.string.ok),
                                new OpenApnSettingsListener(this, context), null, null);
            } else if (mode == 2) {
                // Unlike mode 1, this passes a drawable resource id rather than a loaded Drawable.
                appHelper
                        .startDialogActivity(
                                null,
                                context.getString(R.string.root_any_auth),
                                R.drawable.ic_warning,
                                context.getString(
                                        R.string.root_gingerbread_help_apn),
                                context.getString(R.string.has_tips),
                                "pref_tips_no_root_rotator",
                                context.getString(android.R.string.ok),
                                context.getString(android.R.string.cancel));
            } else if (mode == 3) {
                // let user choose apn in system setting
                Intent intent = new Intent();
                // NEW_TASK lets the start work when the stored context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(this.context, ManualAPNTips.class);
                this.context.startActivity(intent);
            }
        }
    }
}
