package net.ixtano.hitask.floatwin.dao;

import android.content.Context;

/**
 * Stand-in for the HiTask app's float-window switch (another app, which the settings screen loads
 * from that app's package): records each toggle it is asked for.
 */
public final class FloatWindowBusiness {

    /** The states asked for, in order. */
    public static final java.util.List<Boolean> TOGGLES = new java.util.ArrayList<>();

    private FloatWindowBusiness() {
    }

    public static void toggleFloatWinSetting(Context context, boolean show) {
        TOGGLES.add(show);
    }
}
