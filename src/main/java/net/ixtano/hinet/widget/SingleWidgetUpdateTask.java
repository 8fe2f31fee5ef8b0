/*
 * Once root access is granted, switches the APN through the single switcher's operator helper and
 * records on that switcher whether the new APN's type equals "NET ". Any exception from the switch
 * is passed to RootAccessHandler.handleSecurityError and not rethrown.
 */
package net.ixtano.hinet.widget;

import android.content.Context;

import net.ixtano.hinet.apn.Apn;
import net.ixtano.hinet.apn.ApnHelper;
import net.ixtano.hinet.apn.RootAccessHandler;

final class SingleWidgetUpdateTask extends RootAccessHandler {

    SingleWidgetUpdateTask(WidgetSwitcherSingle switcher, Context ctx) {
        super(ctx);
        singleSwitcher = switcher;
    }

    @Override
    public final void onRootGranted(Context context) {
        try {
            Apn apn = singleSwitcher.getOperatorHelper(context).switchApn();
            // The redraw after this task shows the switched-to APN's type.
            singleSwitcher.isNetOperator = "NET ".equals(ApnHelper.getApnType(apn));
        } catch (Exception e) {
            RootAccessHandler.handleSecurityError(e, context);
        }
    }

    final WidgetSwitcherSingle singleSwitcher;
}
