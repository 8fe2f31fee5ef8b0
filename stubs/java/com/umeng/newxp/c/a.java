/*
 * Stand-in for the umeng ad wall's data service (com.umeng.newxp.c.a). No artifact serves it.
 * Plain: it holds no ads.
 */
package com.umeng.newxp.c;

public class a {
}
