package net.ixtano.hinet.apn;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.webview.WebViewActivity;
import net.ixtano.hinet.R;

final class OpenHelpListener implements DialogInterface.OnClickListener {

    final RootAccessHandler owner;

    OpenHelpListener(RootAccessHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // open web help
        Intent intent = new Intent(this.owner.context, WebViewActivity.class);
        // Loads the help page bundled in the apk assets.
        intent.putExtra("url", "file:///android_asset/root_help.html");
        this.owner.context.startActivity(intent);
        if (Build.VERSION.SDK_INT > 4) {
            // owner.context is cast to Activity, so the handler must hold an Activity when mode 4
            // can reach this. The transition is applied to that activity's parent (the tab host)
            // when it has one, else to the activity itself.
            Activity activity = (Activity) this.owner.context;
            CommonUtil.overridePendingTransition(activity.getParent() != null ? activity.getParent()
                    : activity, R.anim.slide_in_right, 0);
        }
    }
}
