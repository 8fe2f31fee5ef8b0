/*
 * Stand-in for the umeng ad wall's settings (com.umeng.newxp.b.a). No artifact serves it.
 */
package com.umeng.newxp.b;

public class a {
    /** Whether the wall asks before downloading (set off by the app). */
    public static boolean y = true;
}
