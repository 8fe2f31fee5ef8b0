/*
 * Draws and handles taps for a one-button home-screen widget whose stored type (0 to 3, kept per
 * widget id by WidgetSwitcherConfig) chooses a Wi-Fi toggle, a mobile data toggle, an operator APN
 * switch or a data-package usage readout. onUpdate redraws each id through updateWidget, which
 * reads the stored type, resolves the skin style for it, fills a RemoteViews and pushes it as a
 * full update. A tap comes back as a broadcast carrying "button_id"; onReceive runs the matching
 * action and then redraws every instance of this provider. dataConnected and isNetOperator cache
 * device state across the widgets of one onUpdate pass and are cleared when the pass ends, while
 * the helper objects are created lazily and kept in fields.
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
import android.util.Log;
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

public class WidgetSwitcherSingle extends AppWidgetProvider {
    private FlowPreferences settingsHelper;
    private FlowPackageInfo flowInfo;
    /**
     * Static, so it is shared by all instances of this provider; updateWidget reassigns it from
     * SkinManager.getInstance on every draw.
     */
    private static SkinManager styles;
    private WifiManager wifiManager;
    private ApnSwitcher operatorHelper;
    private DataSwitcher mobileHelper;

    /**
     * Nullable on purpose: null means the data state has not been read in the current pass. The
     * first type 1 or 2 widget drawn fills it, and onUpdate clears it after the loop.
     */
    private Boolean dataConnected;
    /**
     * Same null-means-unread rule as dataConnected, filled by the first type 2 widget in a pass.
     */
    Boolean isNetOperator;

    /**
     * This PendingIntent acts as an onClick listener for the toggle button in
     * the widget.
     */
    private static PendingIntent buttonIntent(Context context, int buttonId) {
        Intent intent = new Intent();
        intent.setClass(context, WidgetSwitcherSingle.class);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // Extras are ignored when PendingIntents are compared, so the "custom:<id>" data URI, with
        // the request code also set to buttonId, keeps one distinct PendingIntent per button. For
        // example buttonId 2 gives "custom:2", and FLAG_UPDATE_CURRENT then refreshes only that
        // button's intent.
        intent.setData(Uri.parse("custom:" + buttonId));
        intent.putExtra("button_id", buttonId);
        return PendingIntent.getBroadcast(context, buttonId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * This getter and the three below create their object on first use and return the same one
     * afterwards, for as long as this provider instance lives.
     */
    private DataSwitcher getMobileHelper(final Context context) {
        if (mobileHelper == null)
            mobileHelper = new DataSwitcher(context);
        return mobileHelper;
    }

    final ApnSwitcher getOperatorHelper(final Context context) {
        if (operatorHelper == null)
            operatorHelper = new ApnSwitcher(context);
        return operatorHelper;
    }

    private FlowPreferences getSettingsHelper(final Context context) {
        if (settingsHelper == null)
            settingsHelper = new FlowPreferences(context);
        return settingsHelper;
    }

    private WifiManager getWifiManager(final Context context) {
        if (wifiManager == null)
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager;
    }

    /**
     * Update a switcher widget.
     */
    final void updateWidget(final Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        styles = SkinManager.getInstance(context);
        // With no stored preference the type is 0, so a widget with no saved type is drawn as the
        // Wi-Fi switch.
        int widgetType = WidgetSwitcherConfig.getWidgetType(context, appWidgetId);
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.res_widget_switcher_single);
        // The style holds the per-type bitmaps, colors, text size and width used by every case
        // below.
        final WidgetStyle style = SkinManager.resolveStyle(styles, widgetType);

        // skin background
        boolean isDefaultSkin = styles.isDefaultSkin || !SkinManager.isCurrentSkinValid();
        // The bundled background is used when the skin manager reports the default skin or the
        // current skin is not valid; only a valid non-default skin supplies its backgroundSingle
        // bitmap.
        if (isDefaultSkin)
            updateViews.setImageViewResource(R.id.kk, R.drawable.appwidget_bg_rc);
        else
            updateViews.setImageViewBitmap(R.id.kk, styles.backgroundSingle);
        // Base text sizes for the three text views; each case then overrides the sizes of the
        // views it uses with style.textSize.
        updateViews.setFloat(R.id.hi, "setTextSize", 11.8f);
        updateViews.setFloat(R.id.hn, "setTextSize", 11.8f);
        updateViews.setFloat(R.id.hk, "setTextSize", 11.8f);

        // Setup up click handler
        switch (widgetType) {
        case 0:
            // This single reading decides both the icon and the shadow below. The SSID check reads
            // the state again.
            int wifiState = getWifiManager(context).getWifiState();
            String wifiSsid = null;
            if (getWifiManager(context).getWifiState() == WifiManager.WIFI_STATE_ENABLED
                    && getWifiManager(context).getConnectionInfo() != null) {
                wifiSsid = getWifiManager(context).getConnectionInfo().getSSID();
            }
            // Falls back to the label "WIFI" when Wi-Fi is not enabled, there is no connection
            // info, or the SSID is blank.
            if (wifiSsid == null || wifiSsid.trim().equals(""))
                wifiSsid = "WIFI";
            boolean wifiConnected = wifiState == WifiManager.WIFI_STATE_ENABLED;
            // wifiConnected is true only for ENABLED, while the shadow is on for every state
            // except DISABLED. For example, while ENABLING the icon shows off but the shadow shows
            // on.
            boolean wifiShadow = wifiState != WifiManager.WIFI_STATE_DISABLED;
            updateViews.setImageViewBitmap(R.id.ab, style.layer1);
            updateViews.setImageViewBitmap(R.id.aa, wifiConnected ? style.iconOn : style.iconOff);
            updateViews.setTextViewText(R.id.hi, wifiSsid);
            updateViews.setTextColor(R.id.hi, (wifiConnected) ? style.textColorOn : style.textColorOff);
            updateViews.setFloat(R.id.hi, "setTextSize", style.textSize);
            updateViews.setImageViewBitmap(R.id.ac, wifiShadow ? style.iconShadowOn : style.iconShadowOff);
            // A textWidth of 0 means the layout width is kept.
            if (style.textWidth != 0)
                updateViews.setInt(R.id.hi, "setWidth", style.textWidth);

            // The tap target ic sends button_id 0 back to this provider's onReceive.
            updateViews.setOnClickPendingIntent(R.id.ic, buttonIntent(context, 0));
            break;
        case 1:
            // Reusing the cached value lets several type 1 or type 2 widgets in one pass share a
            // single query.
            if (dataConnected == null)
                dataConnected = getMobileHelper(context).isDataEnabled();
            updateViews.setImageViewBitmap(R.id.ab, style.layer1);
            updateViews.setImageViewBitmap(R.id.aa, dataConnected ? style.iconOn : style.iconOff);
            updateViews.setTextViewText(R.id.hi, "2G/3G");
            updateViews.setTextColor(R.id.hi, (dataConnected) ? style.textColorOn : style.textColorOff);
            updateViews.setFloat(R.id.hi, "setTextSize", style.textSize);
            updateViews.setImageViewBitmap(R.id.ac, dataConnected ? style.iconShadowOn : style.iconShadowOff);
            if (style.textWidth != 0)
                updateViews.setInt(R.id.hi, "setWidth", style.textWidth);

            updateViews.setOnClickPendingIntent(R.id.ic, buttonIntent(context, 1));
            break;
        case 2:
            if (dataConnected == null)
                dataConnected = getMobileHelper(context).isDataEnabled();
            if (isNetOperator == null) {
                // The APN counts as "NET" only if getApnType gives "NET " with a trailing space.
                // Any other APN highlights the hn label instead of hi.
                isNetOperator = "NET ".equals(ApnHelper.getApnType(getOperatorHelper(context).getCurrentApn()));
            }

            updateViews.setViewVisibility(R.id.hk, View.VISIBLE);
            updateViews.setViewVisibility(R.id.hn, View.VISIBLE);
            updateViews.setImageViewBitmap(R.id.ab, style.layer1);

            updateViews.setViewVisibility(R.id.hk, View.VISIBLE);
            updateViews.setViewVisibility(R.id.hn, View.VISIBLE);
            updateViews.setImageViewBitmap(R.id.aa, dataConnected ? style.iconOn : style.iconOff);

            updateViews.setTextViewText(R.id.hi, "NET");
            // Both labels use the off color whenever data is disabled. With data on, exactly one
            // of hi and hn gets the on color, depending on isNetOperator.
            updateViews.setTextColor(R.id.hi, (dataConnected && isNetOperator) ? style.textColorOn : style.textColorOff);
            // hk always takes the off color, whatever the data or APN state.
            updateViews.setTextColor(R.id.hk, style.textColorOff);
            updateViews.setTextColor(R.id.hn, (dataConnected && !isNetOperator) ? style.textColorOn : style.textColorOff);
            updateViews.setFloat(R.id.hk, "setTextSize", style.textSize);
            updateViews.setFloat(R.id.hn, "setTextSize", style.textSize);
            updateViews.setFloat(R.id.hi, "setTextSize", style.textSize);
            updateViews.setImageViewBitmap(R.id.ac, dataConnected ? style.iconShadowOn : style.iconShadowOff);
            // The whole type 2 widget taps through as button 2, which onReceive routes to
            // SingleWidgetUpdateTask.
            updateViews.setOnClickPendingIntent(R.id.ic, buttonIntent(context, 2));
            break;

        case 3:
            String flowLineText;
            int percent;
            // The checks run in order: a disabled service wins over a missing package. Both cases
            // draw a 0 percent level.
            if (!getSettingsHelper(context).isFlowServiceEnabled()) {
                flowLineText = context.getString(R.string.hint_service_disabled);
                percent = 0;
            } else if (!getSettingsHelper(context).isDataFlowPackageEnabled()) {
                flowLineText = context.getString(R.string.hint_package_missed);
                percent = 0;
            } else {
                // update flow package info
                flowInfo = FlowHelper.buildPackageInfo(new FlowPreferences(context),
                        FlowStatManager.getAllFlows(context), "2g3g", 1);
                // A null package info gives the same text and zero level as a disabled package.
                if (flowInfo == null) {
                    flowLineText = context.getString(R.string.hint_package_missed);
                    percent = 0;
                } else {
                    // This percentage picks the level image and the text color further down.
                    percent = flowInfo.packageValueLeftPercent;
                    // The text reads: package-info hint plus today's usage, then a newline, then
                    // the value-left hint plus the remaining amount, both formatted as decimal
                    // file sizes.
                    flowLineText = new StringBuilder(context.getString(R.string.hint_flow_package_info))
                            .append(StringFormatter.formatFileSizeDecimal(flowInfo.packageTodayUsed)).append("\n")
                            .append(context.getString(R.string.hint_value_left))
                            .append(StringFormatter.formatFileSizeDecimal(flowInfo.packageValueLeft)).toString();
                }

            }

            // Type 3 hides ic and shows hu instead, so its click handler is set on hu at the end
            // of this case.
            updateViews.setViewVisibility(R.id.ic, View.GONE);
            updateViews.setViewVisibility(R.id.hu, View.VISIBLE);
            updateViews.setTextViewText(R.id.hj, flowLineText);
            updateViews.setFloat(R.id.hj, "setTextSize", style.textSize);
            if (style.textWidth != 0)
                updateViews.setInt(R.id.hj, "setWidth", style.textWidth);
            // Computed once and applied to ae, af and hh after the branch, so all three hide
            // together when the style has no ball.
            int ballVisibility = (style.showBall) ? View.VISIBLE : View.GONE;
            if (style.showBall) {
                // Non-default skins draw the level from the skin's progressIcons bitmaps, while
                // the default skin, or a skin without them, uses bundled level icons.
                if (!isDefaultSkin && style.progressIcons != null) {
                    updateViews.setImageViewBitmap(R.id.hh,
                            SkinManager.getLevelBitmap(percent, style.progressIcons));
                } else {
                    updateViews.setImageViewResource(R.id.hh, SkinManager.getLevelIconRes(percent));
                }
                updateViews.setImageViewBitmap(R.id.ae, style.layer1);
                updateViews.setImageViewBitmap(R.id.af, style.layer2);
                // textColor2 applies only when percent is strictly above the threshold. With a
                // threshold of 20, a percent of 20 keeps textColor1 and 21 switches to textColor2.
                updateViews.setTextColor(R.id.hj,
                        (percent > style.textColor2ShowPercent) ? style.textColor2 : style.textColor1);
            } else {
                updateViews.setTextColor(R.id.hj, style.textColor1);
            }
            updateViews.setViewVisibility(R.id.ae, ballVisibility);
            updateViews.setViewVisibility(R.id.af, ballVisibility);
            updateViews.setViewVisibility(R.id.hh, ballVisibility);
            updateViews.setOnClickPendingIntent(R.id.hu, buttonIntent(context, 3));

            break;
        default:
            break;
        }

        // A full update, so views a case did not set fall back to their layout defaults.
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
    }

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        Log.d(context.getPackageName(), "onDeleted");
        for (int appWidgetId : appWidgetIds) {
            // Removes the stored type of each deleted id so its preference entry does not outlive
            // the widget.
            WidgetSwitcherConfig.clearWidgetType(context, appWidgetId);
        }
    }

    @Override
    public void onDisabled(final Context context) {
    }

    @Override
    public void onEnabled(final Context context) {
    }

    /**
     * Called in response to the user touching the button. Toggle the widget.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget actions to onUpdate and onDeleted; the
        // button intents built here carry no action, so they are handled only by the switch below.
        super.onReceive(context, intent);
        // -1 when the extra is absent, as for a system update broadcast; it matches no case but
        // still reaches the redraw below.
        int bId = intent.getIntExtra("button_id", -1);
        LogUtils.info(this, "on receive....action=" + intent.getAction() + ",buttonId type=" + bId, null);
        switch (bId) {
        case 0:
            // WIFI:disabling--0、enabling--2、disabled--1、enabled--3
            int wifiState = getWifiManager(context).getWifiState();
            // The state is read once, so at most one of these two branches runs: DISABLED or
            // DISABLING turns Wi-Fi on, ENABLED or ENABLING turns it off, and any other state does
            // neither.
            if (wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_DISABLING) {
                getWifiManager(context).setWifiEnabled(true);
            }
            if (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING) {
                getWifiManager(context).setWifiEnabled(false);
            }
            break;
        case 1:
            getMobileHelper(context).toggleData();
            break;
        case 2:
            // Operator switching runs in SingleWidgetUpdateTask before the redraw below.
            new SingleWidgetUpdateTask(this, context).handleRootState(2);
            break;
        case 3:
            // A receiver context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
            // the main screen from here.
            Intent flowIntent = AppHelper.getMainIntent(context);
            flowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(flowIntent);
            break;
        default:
            break;
        }
        // Update the widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, getClass());
        // Every placed instance of this provider is redrawn after any tap, not only the one that
        // was touched.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // Skips the redraw when no instances of the provider are placed.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    /**
     * Update widget
     */
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        LogUtils.info(this, "onUpdate", null);

        // Tell the AppWidgetManager to perform an update on the current app
        // widget
        for (int i = 0; i < appWidgetIds.length; i++) {
            // Each id reads its own stored type inside updateWidget, so one pass can draw
            // different switch kinds.
            updateWidget(context, appWidgetManager, appWidgetIds[i]);
        }

        // clean for retrieve the current state
        dataConnected = null;
        isNetOperator = null;
    }
}
