/*
 * Builds and handles taps for a widget with four sections in one layout: Wi-Fi, mobile data,
 * operator APN and data-package usage. buildViews reads the Wi-Fi, data and APN state, runs the
 * action for the tapped section (none for -1), then fills a RemoteViews. onUpdate builds with -1,
 * which draws every section, and applies the result as a full update to each id. onReceive builds
 * with the tapped button id and merges the result into all instances with a partial update, so
 * only the sections that button affects are redrawn, along with the background, splits and flow
 * section drawn on every build. The helper objects are created lazily and kept in fields.
 */
package net.ixtano.hinet.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.RemoteViews;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.ApnHelper;
import net.ixtano.hinet.apn.ApnSwitcher;
import net.ixtano.hinet.apn.DataSwitcher;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.StringFormatter;
import net.ixtano.hinet.flow.FlowHelper;
import net.ixtano.hinet.flow.FlowPackageInfo;
import net.ixtano.hinet.flow.core.FlowStatManager;

/**
 * Multiple switchers widget provider
 */
public class WidgetSwitchers extends AppWidgetProvider {
    /**
     * Recomputed from the current APN at the start of every buildViews, before the button switch
     * runs.
     */
    boolean isNetOperator;
    private FlowPreferences settingsHelper;
    private FlowPackageInfo flowInfo;
    private SkinManager styles;
    ApnSwitcher operatorHelper;
    private DataSwitcher mobileHelper;

    /**
     * This function will catch all the wifi/mobile switcher widget click
     * actions such as "wifi/mobile/traffic package/finish" switchers.
     */
    private RemoteViews buildViews(Context context, int buttonId) {

        // A new RemoteViews each time. The click intents are attached on every build, so full and
        // partial updates both carry them.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.res_widget_switchers);

        // Setup up click handler
        views.setOnClickPendingIntent(R.id.im, buttonIntent(context, 0));
        views.setOnClickPendingIntent(R.id.il, buttonIntent(context, 1));
        views.setOnClickPendingIntent(R.id.ij, buttonIntent(context, 2));
        views.setOnClickPendingIntent(R.id.hu, buttonIntent(context, 3));

        styles = SkinManager.getInstance(context);
        // Check and get the status param
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // WIFI:disabling--0意味着WIFI正在关闭、enabling--2意味者WIFI正在打开、disabled--1
        // 意味着WIFI已关闭、enabled--3意味着WIFI已打开
        int wifiState = wifiManager.getWifiState();

        if (mobileHelper == null)
            mobileHelper = new DataSwitcher(context);
        // Read before the switch; for a data tap, case 1 replaces it with the value toggleData
        // returns.
        boolean mobile = mobileHelper.isDataEnabled();

        if (operatorHelper == null)
            operatorHelper = new ApnSwitcher(context);
        // This uses the same rule as the single widget: "NET " with a trailing space from
        // getApnType.
        isNetOperator = "NET ".equals(ApnHelper.getApnType(operatorHelper.getCurrentApn()));

        if (settingsHelper == null)
            settingsHelper = new FlowPreferences(context);

        // Handle custom action button click action
        switch (buttonId) {
        case 0:
            // Toggle wifi
            if (wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_DISABLING) {
                wifiManager.setWifiEnabled(true);
            }
            // Both checks use the same snapshot, so at most one of them runs, and a state outside
            // these four changes nothing.
            if (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING) {
                wifiManager.setWifiEnabled(false);
            }
            break;

        case 1:
            // The section is drawn from the toggle's return value rather than from the earlier
            // reading.
            mobile = mobileHelper.toggleData();

            break;

        case 2:
            // The task switches the APN and sets isNetOperator before this redraw.
            new WidgetSwitchersUpdateTask(this, context).handleRootState(2);
            break;

        case 3:
            Intent intent = AppHelper.getMainIntent(context);
            // Needed because the receiver context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            break;

        default:
            break;
        }

        boolean wifi = wifiState == WifiManager.WIFI_STATE_ENABLED;
        // wifi is true only for ENABLED; wifiEnabled is true for any state but DISABLED, which
        // includes the transitional ones.
        boolean wifiEnabled = wifiState != WifiManager.WIFI_STATE_DISABLED;

        String flowLineText;
        int percent;
        // Same order as the single widget: a disabled service is checked before a missing package,
        // and both show a zero level.
        if (!settingsHelper.isFlowServiceEnabled()) {
            flowLineText = context.getString(R.string.hint_service_disabled);
            percent = 0;
        } else if (!settingsHelper.isDataFlowPackageEnabled()) {
            flowLineText = context.getString(R.string.hint_package_missed);
            percent = 0;
        } else {
            // update flow package info
            flowInfo = FlowHelper.buildPackageInfo(new FlowPreferences(context), FlowStatManager.getAllFlows(context),
                    "2g3g", 1);
            // A null package info is drawn like a missing package.
            if (flowInfo == null) {
                flowLineText = context.getString(R.string.hint_package_missed);
                percent = 0;
            } else {
                percent = flowInfo.packageValueLeftPercent;
                flowLineText = new StringBuilder(context.getString(R.string.hint_flow_package_info))
                        .append(StringFormatter.formatFileSizeDecimal(flowInfo.packageTodayUsed))
                        .append("\n").append(context.getString(R.string.hint_value_left))
                        .append(StringFormatter.formatFileSizeDecimal(flowInfo.packageValueLeft)).toString();
            }
        }

        // This reads the Wi-Fi state again instead of using the snapshot. The name is "WIFI"
        // unless Wi-Fi is enabled with a non-blank SSID.
        String wifiName = (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED && wifiManager
                .getConnectionInfo() != null) ? wifiManager.getConnectionInfo().getSSID() : null;
        if (wifiName == null || wifiName.trim().equals(""))
            wifiName = "WIFI";
        // Set on every build and again inside the Wi-Fi section when that section is drawn.
        views.setTextViewText(R.id.hl, wifiName);

        // skin background and splits
        boolean isDefaultSkin = styles.isDefaultSkin || !SkinManager.isCurrentSkinValid();
        // The default skin, or an invalid current skin, uses bundled drawables for the background
        // and the three splits; otherwise the skin's background and split bitmaps are used.
        if (isDefaultSkin) {
            views.setImageViewResource(R.id.kk, 2130837545);
            views.setImageViewResource(R.id.jf, R.drawable.appwidget_split);
            views.setImageViewResource(R.id.jg, R.drawable.appwidget_split);
            views.setImageViewResource(R.id.jh, R.drawable.appwidget_split);

        } else {
            views.setImageViewBitmap(R.id.kk, styles.background);
            views.setImageViewBitmap(R.id.jf, styles.split);
            views.setImageViewBitmap(R.id.jg, styles.split);
            views.setImageViewBitmap(R.id.jh, styles.split);
        }

        // SWITCH_WIFI widget
        if (buttonId == -1 || buttonId == 0) {
            // Reached only on a full redraw (-1) or a Wi-Fi tap (0).
            WidgetStyle style = SkinManager.resolveStyle(styles, 0);
            views.setImageViewBitmap(R.id.cc, style.layer1);
            views.setImageViewBitmap(R.id.ca, wifi ? style.iconOn : style.iconOff);
            views.setTextViewText(R.id.hl, wifiName);
            views.setTextColor(R.id.hl, (wifi) ? style.textColorOn : style.textColorOff);
            views.setFloat(R.id.hl, "setTextSize", style.textSize);
            views.setImageViewBitmap(R.id.ce, wifiEnabled ? style.iconShadowOn : style.iconShadowOff);
            // Unlike the other sections, a textWidth of 0 here falls back to a fixed width of 120
            // instead of keeping the layout width.
            views.setInt(R.id.hl, "setWidth", style.textWidth != 0 ? style.textWidth : 120);
        }

        // SWITCH_MOBILE widget
        if (buttonId == -1 || buttonId == 1) {
            // Reached on a full redraw or a data tap, and drawn from the possibly toggled mobile
            // value.
            WidgetStyle style = SkinManager.resolveStyle(styles, 1);
            views.setImageViewBitmap(R.id.cd, style.layer1);
            views.setImageViewBitmap(R.id.cb, mobile ? style.iconOn : style.iconOff);
            views.setTextViewText(R.id.hm, "2G/3G");
            views.setTextColor(R.id.hm, (mobile) ? style.textColorOn : style.textColorOff);
            views.setFloat(R.id.hm, "setTextSize", style.textSize);
            views.setImageViewBitmap(R.id.cg, mobile ? style.iconShadowOn : style.iconShadowOff);
            if (style.textWidth != 0)
                views.setInt(R.id.hm, "setWidth", style.textWidth);
        }

        // SWITCH_OPERATOR widget
        if (buttonId == -1 || buttonId == 2 || buttonId == 1) {
            // Also redrawn on a data tap (1), because its icon, shadow and label colors depend on
            // mobile as well as on the APN.
            WidgetStyle style = SkinManager.resolveStyle(styles, 2);
            views.setImageViewBitmap(R.id.ch, style.layer1);

            views.setViewVisibility(R.id.hk, View.VISIBLE);
            views.setViewVisibility(R.id.hn, View.VISIBLE);
            views.setImageViewBitmap(2131427501, mobile ? style.iconOn : style.iconOff);
            views.setTextViewText(2131427490, "NET");
            // For example, with mobile on and isNetOperator false, the numeric-id label gets the
            // off color and hn gets the on color; with mobile off, both get the off color.
            views.setTextColor(2131427490, (mobile && isNetOperator) ? style.textColorOn : style.textColorOff);

            views.setTextColor(R.id.hk, style.textColorOff);
            views.setTextColor(R.id.hn, (mobile && !isNetOperator) ? style.textColorOn : style.textColorOff);
            views.setFloat(R.id.hk, "setTextSize", style.textSize);
            views.setFloat(R.id.hn, "setTextSize", style.textSize);
            views.setFloat(2131427490, "setTextSize", style.textSize);
            views.setImageViewBitmap(R.id.ci, mobile ? style.iconShadowOn : style.iconShadowOff);
            if (style.textWidth != 0)
                views.setInt(2131427490, "setWidth", style.textWidth);
        }

        // Flow widget
        WidgetStyle stylePackage = SkinManager.resolveStyle(styles, 3);
        // The flow section has no buttonId check, so every build redraws it with freshly read
        // package data.
        views.setTextViewText(R.id.hj, flowLineText);
        views.setFloat(R.id.hj, "setTextSize", stylePackage.textSize);
        if (stylePackage.textWidth != 0)
            views.setInt(R.id.hj, "setWidth", stylePackage.textWidth);
        if (stylePackage.showBall) {
            // Bundled level icons are used for the default skin or when the style has no
            // progressIcons; otherwise the skin bitmaps show the level.
            if (isDefaultSkin || stylePackage.progressIcons == null)
                views.setImageViewResource(R.id.hh, SkinManager.getLevelIconRes(percent));
            else
                views.setImageViewBitmap(R.id.hh, SkinManager.getLevelBitmap(percent, stylePackage.progressIcons));
            views.setImageViewBitmap(R.id.ae, stylePackage.layer1);
            views.setImageViewBitmap(R.id.af, stylePackage.layer2);
            // textColor2 applies only when percent is strictly above textColor2ShowPercent.
            views.setTextColor(R.id.hj,
                    (percent > stylePackage.textColor2ShowPercent) ? stylePackage.textColor2 : stylePackage.textColor1);
        } else {
            views.setTextColor(R.id.hj, stylePackage.textColor1);
        }
        // Applied after the branch so ae, af and hh are hidden together when the style has no
        // ball.
        int ballVisiable = stylePackage.showBall ? View.VISIBLE : View.GONE;
        views.setViewVisibility(R.id.ae, ballVisiable);
        views.setViewVisibility(R.id.af, ballVisiable);
        views.setViewVisibility(R.id.hh, ballVisiable);

        return views;
    }

    /**
     * This PendingIntent acts as an onClick listener for the toggle button in
     * the widget.
     */
    private static PendingIntent buttonIntent(Context context, int buttonId) {
        Intent intent = new Intent();
        intent.setClass(context, WidgetSwitchers.class);

        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse("custom:" + buttonId));
        intent.putExtra("button_id", buttonId);

        return PendingIntent.getBroadcast(context, buttonId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Called in response to the user touching the button. Toggle the widget.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Get the widget custom action buttonId
        int bId = intent.getIntExtra("button_id", -1);
        LogUtils.info(this, "on receive....action=" + intent.getAction() + ",button type=" + bId, null);
        // buildViews performs the tapped action as well as drawing. A broadcast with no button_id
        // builds with -1 and so redraws every section.
        RemoteViews remoteViews = buildViews(context, bId);

        // Update all instances of this widget provider
        ComponentName thisWidget = new ComponentName(context.getPackageName(), getClass().getName());
        // The same views go to every instance, so a tap on one placed widget updates all of them.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A single RemoteViews built for this tap is applied to every instance of the provider.
        // It holds only the sections this tap draws, so it is merged into what each instance shows.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteViews);
    }

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // buildViews(-1) draws all four sections with no action; the single result is then reused
        // as a full update for every id.
        LogUtils.debug("skin", "WidgetSwitchers on update....");
        // Tell the AppWidgetManager to perform an update on the current app
        // widget
        RemoteViews updateViews = buildViews(context, -1);
        for (int i = 0; i < appWidgetIds.length; i++) {
            if (updateViews != null)
                appWidgetManager.updateAppWidget(appWidgetIds[i], updateViews);
        }
    }

}
