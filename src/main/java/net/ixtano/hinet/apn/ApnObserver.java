/*
 * Forwards content-change notifications to the handler it was built with: each change logs a debug
 * line and posts message code 1 to that handler after a 100 ms delay.
 */
package net.ixtano.hinet.apn;

import android.database.ContentObserver;
import android.os.Handler;

import net.ixtano.common.util.LogUtils;

public final class ApnObserver extends ContentObserver {

    private Handler handler;

    public ApnObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public final void onChange(boolean selfChange) {
        LogUtils.debug(this, "something is changed...", null);
        handler.sendEmptyMessageDelayed(1, 100L);
    }
}
