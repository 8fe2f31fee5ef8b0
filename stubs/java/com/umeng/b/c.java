/*
 * Stand-in for the umeng update agent's listener (com.umeng.b.c): told the status of a forced
 * update check (1 = no newer version).
 */
package com.umeng.b;

public interface c {
    void a(int status);
}
