/*
 * Stand-in for the umeng feedback SDK's callback (com.umeng.fb.c.b): called when the feedback
 * screen opens so the app can add its own data.
 */
package com.umeng.fb.c;

public interface b {
    void a();
}
