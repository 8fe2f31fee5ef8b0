/*
 * Main screen of the app: a tab host with flow, firewall and connect tabs, plus an ad tab when ads
 * are not hidden and the user is not VIP. onCreate builds the tabs from the launch intent's
 * extras, then runs the startup work: boot handling, the splash or else the restore dialog and
 * push check, the new-version check, saving the APN state and enabling receivers. onResume and
 * onPause change the flow service's check interval, so the service polls on a short interval while
 * this screen is in front and returns to its next-check schedule when it leaves. The popup menu
 * opens from the menu anchor or the hardware menu key, and the static helpers are entry points for
 * the listener classes this activity creates.
 */
package net.ixtano.hinet.ui;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.fb.b_2;

import java.text.MessageFormat;

import net.ixtano.common.backup.BackupCallback;
import net.ixtano.common.backup.BackupFactory;
import net.ixtano.common.backup.BackupManager;
import net.ixtano.common.push.PushChecker;
import net.ixtano.common.push.UmengChannelHelper;
import net.ixtano.common.ui.TabAD;
import net.ixtano.common.user.CloudUserApi;
import net.ixtano.common.user.activity.AppActGuideActivity;
import net.ixtano.common.user.activity.AppActSuccess1Activity;
import net.ixtano.common.user.activity.AppActSuccess2Activity;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.LogUtils;
import net.ixtano.common.util.ReceiverEnabler;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.ApnHelper;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.FlowStatManager;
import net.ixtano.hinet.common.InitialNewVersionHelper;
import net.ixtano.hinet.common.NotificationHelper;
import net.ixtano.hinet.common.UpdateMessageHelper;
import net.ixtano.hinet.receiver.BootHelper;
import net.ixtano.hinet.ui.dialog.ArrowPopup;
import net.ixtano.hinet.ui.dialog.PopupItem;
import net.ixtano.splash.SplashLauncher;

public class Main extends TabActivity implements BackupCallback
{
    FlowPreferences preferences;
    AppHelper dialogHelper;
    HiNetApplication hiNetApplication;
    ImageView menuAnchor;
    TabHost tabHost;
    /**
     * Replaced with a new popup each time buildMenu runs.
     */
    private ArrowPopup menu;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The task is posted to the application's handler rather than run here, so it runs after
        // onDestroy has returned.
        hiNetApplication.getHandlers().getHandler().post(new KillSelfIfIdleTask(this));
    }

    @Override
    protected void onPause()
    {
        com.umeng.a.a_2.a(this);
        // A new FlowPreferences is read on each pause, so a change to the enabled flag takes
        // effect without recreating the activity.
        if (new FlowPreferences(this).isFlowServiceEnabled())
        {
            LogUtils.debug("ApnHelper", "onPause, set on the hour");
            // The interval is set before startService is called, switching from the short
            // on-screen interval to the value millisUntilNextCheck returns.
            FlowStatManager.setInterval(FlowStatManager.millisUntilNextCheck());
            FlowStatManager.getInstance(hiNetApplication).startService();

            // Widgets and the default notification are refreshed only when the flow service is
            // enabled.
            AppHelper.updateWidgets(hiNetApplication);
            NotificationHelper.getInstance(hiNetApplication)
                    .showDefaultStatus();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        com.umeng.a.a_2.b(this);

        if (new FlowPreferences(this).isFlowServiceEnabled())
        {
            LogUtils.info(this, "onPause, set on UI", null);
            // While the screen is in front the interval is 3000, in place of the schedule that
            // onPause sets.
            FlowStatManager.setInterval(3000);
            FlowStatManager.getInstance(hiNetApplication).startService();
        }

        super.onResume();
    }

    // Adds a tab whose indicator shows an icon, a title and, if positive, a count badge.
    private void addTab(int icon, String title, Intent intent, int updateCount)
    {
        View view = View.inflate(this, R.layout.flag_item, null);
        ImageView image = (ImageView) view.findViewById(android.R.id.icon);
        image.setImageResource(icon);
        TextView text = (TextView) view.findViewById(android.R.id.title);
        text.setText(title);
        View messageBox = view.findViewById(android.R.id.content);
        TextView message = (TextView) view.findViewById(android.R.id.message);
        // For a count of zero or less the badge box keeps the visibility the flag_item layout
        // gives it.
        if (updateCount > 0)
        {
            messageBox.setVisibility(View.VISIBLE);
            message.setText(String.valueOf(updateCount));
        }
        // The title is also the tab's tag, so the flag_current_tab_tag extra read in onCreate must
        // equal one of these localized titles to select a tab.
        TabHost.TabSpec tab = tabHost.newTabSpec(title).setIndicator(view)
                .setContent(intent);
        tabHost.addTab(tab);
    }

    private void addMenuItem(ArrowPopup popup, String title, int icon,
            View.OnClickListener listener)
    {
        PopupItem item = new PopupItem();
        item.setText(title);
        item.setIcon(getResources().getDrawable(icon));
        // ClickWrapperListener receives the popup along with the item's own listener.
        item.setListener(new ClickWrapperListener(this, listener, popup));
        popup.addItem(item);

    }

    /**
     * Each call builds a new popup anchored at the given view, adds seven items in a fixed order,
     * shows it and returns false.
     */
    private boolean buildMenu(View view)
    {
        menu = new ArrowPopup(view);

        addMenuItem(menu, getString(R.string.settings),
                android.R.drawable.ic_menu_preferences, new OpenTabSettingListener(this));

        addMenuItem(menu, getString(R.string.skin_market),
                android.R.drawable.ic_menu_slideshow, new OpenSkinChooserListener(this));

        addMenuItem(menu, getString(R.string.about),
                android.R.drawable.ic_menu_share, new VersionInfoClickListener(this));

        addMenuItem(menu, getString(R.string.help),
                android.R.drawable.ic_menu_agenda, new HelpClickListener(this));

        addMenuItem(menu, getString(R.string.feedback),
                android.R.drawable.ic_menu_view, new FeedbackClickListener(this));

        addMenuItem(menu, getString(R.string.update),
                android.R.drawable.ic_menu_directions, new UpdateClickListener(this));

        addMenuItem(menu, getString(R.string.checkhelp),
                android.R.drawable.ic_menu_info_details, new CheckHelpClickListener(this));

        menu.resetAnimation();
        menu.show();

        return false;
    }

    /**
     * Lets other classes in the package open the menu; the result is that of buildMenu, which is
     * always false.
     */
    static boolean showMenu(Main main, View view)
    {
        return main.buildMenu(view);
    }

    // Asks the launcher to add a home screen shortcut to this activity.
    static void createShortcut(Main main)
    {
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra("android.intent.extra.shortcut.NAME",
                main.getString(R.string.key_splash_prefs_name));
        // The duplicate extra is false, and the launch intent names the Main class inside the
        // package net.ixtano.hisurfing.
        shortcut.putExtra("duplicate", false);

        Intent launch = new Intent();
        launch.setComponent(new ComponentName("net.ixtano.hisurfing",
                "net.ixtano.hinet.ui.Main"));
        shortcut.putExtra("android.intent.extra.shortcut.INTENT", launch);
        shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                Intent.ShortcutIconResource.fromContext(main, 2130837710));
        main.sendBroadcast(shortcut);
    }

    /**
     * Picks a screen from the VIP state and account: a non-VIP user gets the guide; a VIP with a
     * non-blank account gets AppActSuccess2Activity; a VIP whose account is null or only
     * whitespace, for example "  ", which trims to "", gets AppActSuccess1Activity.
     */
    static void openActivation(Main main)
    {
        Intent intent;
        if (!CloudUserApi.isVip(main))
        {
            intent = new Intent(main, AppActGuideActivity.class);
        }
        else if (CloudUserApi.getAccount(main) != null
                && !"".equals(CloudUserApi.getAccount(main).trim()))
        {
            intent = new Intent(main, AppActSuccess2Activity.class);
        }
        else
        {
            intent = new Intent(main, AppActSuccess1Activity.class);
        }
        main.startActivity(intent);
    }

    @Override
    public void notifyBackupEnd(String message)
    {
        // The start and end notices are both shown as toasts.
        AppHelper.showToast(this, message);
    }

    @Override
    public void notifyBackupStart(String message)
    {
        AppHelper.showToast(this, message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout has to be set before the menu anchor can be found.
        setContentView(R.layout.main_layout);

        com.umeng.a.a_2.a();
        hiNetApplication = (HiNetApplication) getApplication();
        preferences = new FlowPreferences(getApplicationContext());
        menuAnchor = (ImageView) findViewById(R.id.menu_anchor);
        menuAnchor.setOnClickListener(new MainActionClickListener(this));

        dialogHelper = new AppHelper(this);

        tabHost = getTabHost();

        // The tab change listener is set before any tab is added.
        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        // 环境模式
        CommonUtil.loadTestMode(this);

        // 默认显示流量
        Intent intentFlow = new Intent(this, TabFlow.class);
        addTab(R.drawable.tab_flow, getString(R.string.tab_flow),
                intentFlow, 0);

        // 防火墙
        Intent intentFirewall = new Intent(this, TabFirewall.class);
        // The value -1 means the extra is absent; only another value, for example 2, is copied to
        // the firewall tab's intent.
        int sortBy = getIntent().getIntExtra("flag_firewall_sort_by",
                -1);
        if (sortBy != -1)
        {
            intentFirewall.putExtra("flag_firewall_sort_by", sortBy);
        }
        LogUtils.debug(this, "sort by:" + sortBy, null);
        addTab(R.drawable.tab_firewall, getString(R.string.tab_firewall),
                intentFirewall, 0);

        // 高速通信
        Intent intentVC = new Intent(this, TabConnect.class);
        addTab(R.drawable.tab_vc, getString(R.string.tab_connect), intentVC, 0);

        // The ad tab's badge number comes from UpdateMessageHelper.getUpdateMessageIndex.
        if (!CommonUtil.shouldHideAd(getApplicationContext())
                && !CloudUserApi.isVip(hiNetApplication))
        {
            Intent intentAD = new Intent(this, TabAD.class);
            addTab(R.drawable.tab_ad, getString(R.string.tab_ad),
                    intentAD, UpdateMessageHelper
                            .getUpdateMessageIndex(getApplicationContext()));
        }
        String currentTag = getIntent().getStringExtra("flag_current_tab_tag");
        tabHost.setCurrentTabByTag(currentTag);

        com.umeng.b.b.a(this);
        com.umeng.b.b.a();
        com.umeng.a.a_2.c(this);
        b_2.a(this, com.umeng.fb.a_2.NotificationBar);

        BootHelper.handleBootCompleted(hiNetApplication);
        int showAction = SplashLauncher.getShowAction(this);

        // When showSplash returns false, the restore dialog and push check run at once; when it
        // returns true they are skipped here, and SplashCallback is given showAction and the
        // application.
        if(!SplashLauncher.showSplash(this,
                getString(R.string.key_splash_prefs_name),
                new SplashCallback(this, showAction, hiNetApplication)))
        {
            showRestoreDialog();
            PushChecker.checkPush(this);
        }

        // 检查最新版本
        new InitialNewVersionHelper(hiNetApplication).start();

        ApnHelper.saveStateIfAbsent(hiNetApplication);

        // 广播服务
        ReceiverEnabler.enableReceivers(hiNetApplication);
        // Any exception from channel setup is caught and dropped, so it cannot stop the rest of
        // onCreate.
        try
        {
            UmengChannelHelper.initUmengChannel(this.getApplicationContext());
        }
        catch (Exception e)
        {
        }
    }

    final void showRestoreDialog()
    {
        BackupFactory factory = BackupFactory.getInstance(this);

        // The backup is made for the directory given by FlowPreferences.getBackupDir.
        BackupManager backup = factory.createBackup(FlowPreferences
                .getBackupDir());
        // The dialog appears only when needsBackup returns true; OK runs BackupClickListener and
        // Cancel has no listener.
        if (backup.needsBackup())
        {
            // needsBackup is called a second time, only to put its result in the log.
            LogUtils.debug(this, MessageFormat.format(
                    "LocalBackupAgent：canRestoreBackup{0}", backup
                            .needsBackup()), null);

            AppHelper appHelper = new AppHelper(this);
            appHelper.showConfirmDialog(getString(R.string.needs_restore_confirm_title),
                    getString(R.string.needs_restore_confirm_message),
                    getString(android.R.string.ok), new BackupClickListener(this),
                    getString(android.R.string.cancel), null);
        }
    }

    @Override
    public final void restartApp()
    {
        // The BackupCallback restart request is handled by AppHelper.killApp.
        AppHelper.killApp(this);
    }

    @Override
    public final void showToast(String notice)
    {
        // Here the BackupCallback notice is only written to the debug log.
        LogUtils.debug(this, notice, null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        Log.d(getPackageName(), "event" + event.getAction());
        // The menu opens when the menu key is released, and the event still goes on to the
        // superclass afterwards.
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            buildMenu(menuAnchor);
        }
        return super.dispatchKeyEvent(event);
    }
}
