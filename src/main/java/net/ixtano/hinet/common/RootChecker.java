/*
 * Tests once whether root access is available by running id through an su Shell and caching
 * whether it exited with 0; later calls return the cached answer, including a negative one.
 */
package net.ixtano.hinet.common;

import android.util.Log;

public final class RootChecker {

    public Shell shShell = new Shell(this, "sh");
    public Shell suShell = new Shell(this, "su");
    private Boolean canSu = null;

    public final boolean isRooted() {
        if (canSu == null) {
            CommandResult ret = suShell.run("id");
            StringBuilder sb = new StringBuilder();
            if (ret.output != null) {
                sb.append(ret.output).append(" ; ");
            }
            if (ret.error != null) {
                sb.append(ret.error);
            }
            Log.v("root", "canSU() su[" + ret.exitCode + "]: " + sb);
            canSu = ret.isSuccess();
        }
        return canSu;
    }

}
