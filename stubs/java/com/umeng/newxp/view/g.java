/*
 * Stand-in for the umeng ad wall view (com.umeng.newxp.view.g). No artifact serves it. Plain:
 * showing the wall does nothing, as there are no ads.
 */
package com.umeng.newxp.view;

import android.app.Activity;

public class g {
    public g(Activity activity, com.umeng.newxp.c.a service) {
    }

    /** Shows the ad wall. */
    public void a() {
    }
}
