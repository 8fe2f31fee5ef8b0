/*
 * Toggles whether a package or component is enabled by running "pm enable" or "pm disable" through
 * su, choosing the action from its current state. getInstance keeps one shared instance bound to
 * the application context. canSU and runCommand each build a new RootChecker. setPackState reports
 * through a PackageStateResult rather than throwing.
 */
package net.ixtano.common.root;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.CommandResult;
import net.ixtano.hinet.common.RootChecker;

/**
 * Enables or disables a package or component through su's "pm", and runs other su commands.
 */
public final class PackageStateChanger {

    private static PackageStateChanger instance;
    private final Context context;

    private PackageStateChanger(Context context) {
        this.context = context;
    }

    public static synchronized PackageStateChanger getInstance(Context context) {
        if (instance == null) {
            // Storing the application context keeps the static instance from holding an activity.
            instance = new PackageStateChanger(context.getApplicationContext());
        }
        return instance;
    }

    /** 是否能获取root权限，每次调用都会执行一次su */
    public static boolean canSU() {
        return new RootChecker().isRooted();
    }

    /** 通过su执行命令 */
    public static CommandResult runCommand(String command) {
        return new RootChecker().suShell.run(command);
    }

    /**
     * Flips the state: a disabled package (a name with no class) or component is enabled, an
     * enabled one is disabled.
     */
    public final PackageStateResult setPackState(ComponentName name) {
        PackageStateResult result = new PackageStateResult();
        try {
            // An empty class name means the whole package; otherwise flattenToString gives
            // "package/class" for one component.
            String target = TextUtils.isEmpty(name.getClassName()) ? name.getPackageName()
                    : name.flattenToString();
            String action = new AppHelper(context).isComponentEnabled(name) ? "disable" : "enable";
            result.commandResult = runCommand("pm " + action + " " + target);
            result.success = result.commandResult.isSuccess();
        } catch (Exception e) {
            // Any exception is stored, and success stays false.
            result.exception = e;
        }
        return result;
    }
}
