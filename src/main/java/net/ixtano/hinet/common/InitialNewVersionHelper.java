/*
 * Holds the context and a PrefsHelper that InitTask reads through package-private fields. start
 * runs that task on a new HandlerThread, keeping its network and disk work off the caller's
 * thread.
 */
package net.ixtano.hinet.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public final class InitialNewVersionHelper {

	Context context;
	PrefsHelper prefs;

	public InitialNewVersionHelper(Context context){
		this.context = context;
		this.prefs = new PrefsHelper(context);
	}

	public final void start(){
		HandlerThread handlerThread = new HandlerThread("Handler from InitialNewVersionHelper");
		handlerThread.start();
		new Handler(handlerThread.getLooper()).post(new InitTask(this));
	}
}
