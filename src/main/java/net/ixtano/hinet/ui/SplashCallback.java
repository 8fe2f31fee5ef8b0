/*
 * Splash listener for Main that does one-time setup when initialised and opens follow-up steps
 * when the splash completes.
 */
package net.ixtano.hinet.ui;

import net.ixtano.common.push.PushChecker;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.apn.ApnProvider;
import net.ixtano.hinet.flow.core.FlowStatManager;
import net.ixtano.splash.SplashListener;

final class SplashCallback
 implements SplashListener
{
    final Main main;
    private final int stage;
    private final HiNetApplication application;

    SplashCallback(Main main, int stage, HiNetApplication application)
    {
        this.main = main;
        this.stage = stage;
        this.application = application;
    }

    @Override
    public final void onComplete()
    {
        // The push check runs before the restore dialog is shown.
        PushChecker.checkPush(main);
        main.showRestoreDialog();
    }

    @Override
    public final void onInit()
    {
        // Only stage 0 does setup work, and other stages do nothing in onInit; app flow stats are
        // updated before the APN and shortcut steps.
        if(stage == 0)
        {
            FlowStatManager.getInstance(application).updateAppFlows(0);
            // APN types are fixed only below SDK 9, and any Throwable from that step is dropped so
            // the shortcut check below still runs.
            if(CommonUtil.getSdkVersion() < 9) {
            	try {
					ApnProvider apnprovider = new ApnProvider(main.getApplicationContext());
	                apnprovider.fixApnTypes(apnprovider.getCurrentApns());
				} catch (Throwable e) {
				}
            }
            // The shortcut is created only while preferences reports none was made. The flag is
            // then set, so it does not run again.
            if(!main.preferences.isShortcutCreated())
            {
                Main.createShortcut(main);
                main.preferences.markShortcutCreated();
            }
        }
    }
}
