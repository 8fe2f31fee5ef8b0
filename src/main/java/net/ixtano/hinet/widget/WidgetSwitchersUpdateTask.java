/*
 * After root access is granted, switches the APN through the switchers' operatorHelper and stores
 * in isNetOperator whether the new APN's type equals "NET ". Exceptions go to
 * RootAccessHandler.handleSecurityError.
 */
package net.ixtano.hinet.widget;

import android.content.Context;

import net.ixtano.hinet.apn.Apn;
import net.ixtano.hinet.apn.ApnHelper;
import net.ixtano.hinet.apn.RootAccessHandler;

final class WidgetSwitchersUpdateTask extends RootAccessHandler {

    WidgetSwitchersUpdateTask(WidgetSwitchers switchers,Context ctx) {
        super(ctx);
        this.switchers = switchers;
    }

    @Override
    public final void onRootGranted(Context context) {
        try {
            Apn apn = switchers.operatorHelper.switchApn();
            switchers.isNetOperator = "NET ".equals(ApnHelper.getApnType(apn));
        } catch (Exception e) {
            RootAccessHandler.handleSecurityError(e, context);
        }
    }

    final WidgetSwitchers switchers;
}
