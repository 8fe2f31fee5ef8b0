/*
 * Remounts /system with the given mount options through a root shell: "rw" gives "mount -o remount
 * rw /system". On failure it logs both outputs and returns false.
 */
package net.ixtano.hinet.common;

import android.util.Log;

public final class RootUtil {
	
	public static boolean remountSystemDir(String command){
	
		RootChecker checker = new RootChecker();
		
		CommandResult result = checker.suShell.run("mount -o remount " + command + " /system");
		if (!result.isSuccess()) {
			Log.v("root", "remountSystemDir stderr:" + result.error);
			Log.v("root", "remountSystemDir stdout:" + result.output);
		}
		return result.isSuccess();
	}
}
