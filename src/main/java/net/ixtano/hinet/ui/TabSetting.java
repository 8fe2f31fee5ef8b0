/*
 * Settings screen built from an XML preference resource and backed by FlowPreferences. onCreate
 * looks up each preference by key, fills its summary from the stored value, attaches dialog and
 * click listeners, and removes options that do not apply to the install or device. It then
 * registers a flow-adjust receiver and a shared-preferences listener, and onDestroy releases both.
 * From then on, onSharedPreferenceChanged keeps summaries current and runs side effects such as
 * refreshing flow stats, starting or stopping the flow service and toggling the notification. The
 * screen is also the BackupCallback of its own BackupManager, and its static helpers take the
 * screen as an argument to build query titles, check query inputs and start a traffic query.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.util.Calendar;

import net.ixtano.common.backup.BackupCallback;
import net.ixtano.common.backup.BackupManager;
import net.ixtano.common.backup.DatabaseBackup;
import net.ixtano.common.backup.SharedPrefsBackup;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowInfoHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.MtkSimUtil;
import net.ixtano.hinet.common.NotificationHelper;
import net.ixtano.hinet.common.StringFormatter;
import net.ixtano.hinet.flow.FlowSmsQueryTraffic;
import net.ixtano.hinet.flow.QueryCmdBuilder;
import net.ixtano.hinet.flow.TrafficQueryConfig;
import net.ixtano.hinet.flow.core.FlowStatManager;
import net.ixtano.hinet.smart.AlarmScheduler;
import net.ixtano.hinet.widget.HiAlertDialog;
import net.ixtano.hinet.widget.HiDialogPreference;
import net.ixtano.hinet.widget.WheelView;

public class TabSetting extends PreferenceActivity
 implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener, BackupCallback
{
	AppHelper dialogHelper;
	FlowPreferences settings;
	private CheckBoxPreference wifiPackageEnabledPref;
	private CheckBoxPreference wifiOverloadWarningPref;
	private CheckBoxPreference notificationPref;
	FlowAdjustReceiver flowAdjustReceiver;
	FlowSmsQueryTraffic smsQueryTraffic;
	BackupManager backupHelper;
	HiDialogPreference floatWindowPref;
    
	EditText contentInput;
	EditText numberInput;
	/**
	 * Regions of the SMS query: provinces[i] and cities[i] belong to the region at wheel index i.
	 */
	String[] provinces;
	String[] cities;
	String[] brands;
	WheelView regionWheel;
	WheelView brandWheel;
    Button sendButton;
    WheelView hourWheel;
    WheelView minuteWheel;
    Intent smsSentIntent  = new Intent("net.ixtano.hisurfing.action.SMS_SENT");
    String[] dataFlowValues;
    String[] dataFlowEntries;
    String[] wifiValues;
    String[] wifiEntries;
    String[] percentEntries;
    HiAlertDialog wheelDialog;
    /**
     * Returned as is by requestTrafficCode.
     */
    boolean smsSending;
    QueryCmdBuilder flowSettings;
    private Preference clearAllPref;
    private Preference settlementDayPref;
    private Preference dailyWarningPref;
    private Preference warningPercentPref;
    private Preference packagePref;
    private Preference wifiSettlementDayPref;
    private Preference wifiDailyWarningPref;
    private Preference wifiPackagePref;
    private Preference wifiWarningPercentPref;
    private Preference wifiAdjustPref;
    private Preference wifiSsidPref;
    private Preference dualSimPref;
    private Preference overloadActionPref;
    private Preference wifiOverloadActionPref;
    private HiDialogPreference uninstallPref;
    private HiDialogPreference clearDataPref;
    private HiDialogPreference dataFlowAdjustPref;
    HiDialogPreference autoAdjustFreqPref;
    /**
     * SIM slot index for the flow-adjust query config; it is -1 until onCreate sets it to 0, just
     * before the config is fetched.
     */
    public int simSlot = -1;
    private HiDialogPreference backupPref;
    private HiDialogPreference restorePref;
    public static String smsNumber = "";
    
    /**
     * Shows the WiFi-duration detail preferences only while the enable checkbox is ticked. The
     * checkbox itself is not in the list, so it stays visible and can bring them back.
     */
    private void updateWifiGroupVisibility()
    {
    	boolean flag = wifiPackageEnabledPref.isChecked();
    	// Hidden preferences are detached from this group but kept in the fields, so a later call
    	// can add the same objects back.
    	PreferenceGroup preferencegroup = (PreferenceGroup)getPreferenceScreen().findPreference("pref_group_wifi");
    	setPreferenceVisible(preferencegroup, wifiSettlementDayPref, flag);
    	setPreferenceVisible(preferencegroup, wifiPackagePref, flag);
    	setPreferenceVisible(preferencegroup, wifiSsidPref, flag);
    	setPreferenceVisible(preferencegroup, wifiOverloadWarningPref, flag);
    	setPreferenceVisible(preferencegroup, wifiDailyWarningPref, flag);
    	setPreferenceVisible(preferencegroup, wifiWarningPercentPref, flag);
    	setPreferenceVisible(preferencegroup, wifiAdjustPref, flag);
    	setPreferenceVisible(preferencegroup, wifiOverloadActionPref, flag);
    }
    
    /**
     * A positive percent is shown as a number with a percent sign, e.g. 80 gives "80%". Zero or
     * less is looked up as a label through the value and entry arrays.
     */
    private void updateDataPercentSummary()
    {
        int i = settings.getDataFlowPkgWarningPercent();
        if(i > 0)
            warningPercentPref.setSummary((new StringBuilder()).append(i).append("%").toString());
        else
        {
            warningPercentPref.setSummary(getLabelForValue(R.array.flow_warning_percent_values, R.array.flow_warning_percent_entries, i));
        }
    }

    /**
     * A positive byte count is shown as a formatted size. Zero or less is cast to int and turned
     * into a label through the daily value and entry arrays.
     */
    private void updateDailyWarningSummary()
    {
    	long dailyWarningValue = settings.getDataFlowDailyWarningValue();
        if(dailyWarningValue > 0L)
        {
        	dailyWarningPref.setSummary(StringFormatter.formatFileSize(dailyWarningValue));
        } else
        {
            dailyWarningPref.setSummary(getLabelForValue(R.array.flow_warning_daily_values, R.array.flow_warning_daily_entries, (int)dailyWarningValue));
        }
    }

    /**
     * Same pattern as the data percent summary, but it uses the duration arrays for zero or less.
     */
    private void updateWifiPercentSummary()
    {
        int i = settings.getWifiDurationPkgWarningPercent();
        if(i > 0)
            wifiWarningPercentPref.setSummary((new StringBuilder()).append(i).append("%").toString());
        else
        {
            wifiWarningPercentPref.setSummary(getLabelForValue(R.array.duration_warning_percent_values, R.array.duration_warning_percent_entries, i));
        }
    }

    /**
     * A positive duration is shown through formatShortDuration. Zero or less becomes a label from
     * the duration daily arrays.
     */
    private void updateWifiDailyWarningSummary()
    {
    	long wifiDurationDailyWarningValue = settings.getWifiDurationDailyWarningValue();
        if(wifiDurationDailyWarningValue > 0L)
            wifiDailyWarningPref.setSummary(StringFormatter.formatShortDuration(wifiDurationDailyWarningValue));
        else
        {
            wifiDailyWarningPref.setSummary(getLabelForValue(R.array.duration_warning_daily_values, R.array.duration_warning_daily_entries, (int)wifiDurationDailyWarningValue));
        }
    }

    /**
     * Shows the last successful flow-adjust time in the auto-adjust summary. A stored time of zero
     * or less shows the never-succeeded text instead of a date.
     */
    final void updateLastAdjustTime()
    {
        long l = settings.getLastAdjustFlowSuccessTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        String s;
        CharSequence charsequence;
        if(l > 0L)
            s = AlarmScheduler.dateTimeFormat.format(calendar.getTime());
        else
            s = getString(R.string.flow_adjust_never_success);
        charsequence = getString(R.string.flow_adjust_last_success, new Object[] {
            s
        });
        autoAdjustFreqPref.setSummary(charsequence);
    }

    // Summary text for a flow query config; the SIM part is only shown on dual-SIM devices.
    static String buildQueryTitle(TabSetting setting, TrafficQueryConfig config)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(setting.getString(2131165632));
        builder.append(":");
        builder.append(config.name);
        // For example, a config named A with SIM label B gives the label text, a colon, then
        // "A(B)" on an MTK dual-SIM device and just "A" elsewhere.
        if(MtkSimUtil.isMtkDualSim(setting.getApplicationContext()))
        {
            builder.append("(");
            builder.append(config.simLabel);
            builder.append(")");
        }
        return builder.toString();
    }

    // Disables the send button and sends the query in the background.
    static boolean requestTrafficCode(TabSetting setting, String queryCode)
    {
        HiNetApplication application = (HiNetApplication)setting.getApplication();
        // The button is null until a query dialog has assigned it; in that case only the fetch is
        // posted.
        if(setting.sendButton != null)
        {
            setting.sendButton.setEnabled(false);
            setting.sendButton.setText(setting.getString(2131165642));
        }
        // The fetch runs later on the background handler. The returned smsSending is therefore the
        // value held when this call was made, not the result of the query.
        application.getHandlers().getBackgroundHandler().post(new TrafficUrlFetcher(setting, queryCode));
        return setting.smsSending;
    }

    // True when both inputs hold text; otherwise shows a hint.
    static boolean checkQueryInputs(TabSetting setting)
    {
        boolean valid = false;
        // If either input is null, false is returned and no toast is shown. Blank text in either
        // input gives the toast and false.
        if(setting.numberInput != null && setting.contentInput != null)
        {
            if(!TextUtils.isEmpty(setting.contentInput.getText().toString()) && !TextUtils.isEmpty(setting.numberInput.getText().toString()))
                valid = true;
            else
                AppHelper.showLongToast(setting, setting.getString(2131165646));
        }
        return valid;
    }
 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // The resource must be loaded first, because every findPreference call below reads from
        // it.
        addPreferencesFromResource(R.xml.pref_settings);
        this.smsQueryTraffic = new FlowSmsQueryTraffic(getApplicationContext());
        dialogHelper = new AppHelper(this);
        this.settings = new FlowPreferences(this);
        // Built here rather than through BackupFactory, which keeps the first caller's context, so
        // that this screen gets the backup callbacks.
        this.backupHelper = new BackupManager(this, new File(FlowPreferences.getBackupDir()));
        // Shared preferences and the database are both registered as backup sources with the
        // manager rooted at the backup directory.
        backupHelper.addProvider(new SharedPrefsBackup(this));
        backupHelper.addProvider(new DatabaseBackup(this));
        clearAllPref = findPreference("pref_clear_all_data");
        settlementDayPref = findPreference("pref_data_flow_settlement_day");
        this.notificationPref = (CheckBoxPreference)findPreference("pref_enable_notification");
        packagePref = findPreference("pref_data_flow_package");
        dailyWarningPref = findPreference("pref_data_flow_daily_warning_value");
        warningPercentPref = findPreference("pref_data_flow_pkg_warning_percent");
        wifiSettlementDayPref = findPreference("pref_wifi_duration_settlement_day");
        wifiDailyWarningPref = findPreference("pref_wifi_duration_daily_warning_value");
        wifiPackagePref = findPreference("pref_wifi_duration_package");
        wifiWarningPercentPref = findPreference("pref_wifi_duration_pkg_warning_percent");
        wifiAdjustPref = findPreference("pref_wifi_duration_adjust");
        wifiSsidPref = findPreference("pref_wifi_duration_ssid");
        wifiPackageEnabledPref = (CheckBoxPreference)findPreference("pref_enable_wifi_duration_package");
        wifiOverloadWarningPref = (CheckBoxPreference)findPreference("pref_enable_wifi_duration_overload_warning");
        overloadActionPref = findPreference("pref_data_flow_overload_action");
        wifiOverloadActionPref = findPreference("pref_wifi_duration_overload_action");
        clearDataPref = (HiDialogPreference)findPreference("pref_clear_all_data");
        uninstallPref = (HiDialogPreference)findPreference("pref_uninstall");
        floatWindowPref = (HiDialogPreference)findPreference("pref_fltwin_setting");
        dualSimPref = findPreference("is_mtk_dual_sim");
        // The receiver gets this screen for both constructor arguments. It is registered here and
        // unregistered in onDestroy.
        flowAdjustReceiver = new FlowAdjustReceiver(this, this);
        flowAdjustReceiver.register();
        dataFlowAdjustPref = (HiDialogPreference)findPreference("pref_data_flow_adjust");
        autoAdjustFreqPref = (HiDialogPreference)findPreference("pref_auto_adjust_flow_freq");
        // simSlot must be set before getQueryConfig reads it, so the adjust dialog's negative
        // button is bound to the slot-0 query config.
        simSlot = 0;
        dataFlowAdjustPref.setNegativeListener(new FlowAdjustListener(this, smsQueryTraffic.getQueryConfig(simSlot)));
        autoAdjustFreqPref.disableDialog();
        updateLastAdjustTime();
        autoAdjustFreqPref.setOnPreferenceClickListener(new SettingCheckListener(this));
        autoAdjustFreqPref.setPositiveListener(new ResetFlowListener(this));
        this.backupPref = (HiDialogPreference)findPreference("key_backup_setting");
        // The same listener class serves both dialogs: true selects backup and false selects
        // restore.
        backupPref.setPositiveListener(createClickListener(true, backupPref));
        // The summary combines the XML summary with the last-backup text from the manager.
        backupPref.setSummary(backupHelper.getLastBackupText(backupPref.getSummary()));
        this.restorePref = (HiDialogPreference)findPreference("key_restore_setting");
        this.restorePref.setPositiveListener(createClickListener(false, backupPref));
        // Each summary is set only when its preference exists on the inflated screen. A settlement
        // day gets the localised postfix appended, e.g. 15 followed by that postfix.
        if(settlementDayPref != null)
            settlementDayPref.setSummary((new StringBuilder()).append(settings.getDataFlowSettlementDay()).append(getString(R.string.settlement_day_postfix)).toString());
        if(packagePref != null)
            packagePref.setSummary(StringFormatter.formatFileSize(settings.getDataFlowPackage()));
        if(dailyWarningPref != null)
            updateDailyWarningSummary();
        if(warningPercentPref != null)
            updateDataPercentSummary();
        if(overloadActionPref != null)
        {
            overloadActionPref.setSummary(getLabelForValue(R.array.flow_overload_action_values, R.array.flow_overload_action_entries, settings.getDataFlowOverloadAction()));
        }
        if(wifiOverloadActionPref != null)
        {
            wifiOverloadActionPref.setSummary(getLabelForValue(R.array.duration_overload_action_values, R.array.duration_overload_action_entries, settings.getWifiDurationOverloadAction()));
        }
        if(wifiSettlementDayPref != null)
            wifiSettlementDayPref.setSummary((new StringBuilder()).append(settings.getWifiDurationSettlementDay()).append(getString(R.string.settlement_day_postfix)).toString());
        if(wifiPackagePref != null)
            wifiPackagePref.setSummary(StringFormatter.formatShortDuration(settings.getWifiDurationPackage()));
        // An empty stored SSID shows the default WiFi name string instead.
        if(wifiSsidPref != null)
        {
            String s;
            if(TextUtils.isEmpty(settings.getWifiDurationSsid()))
                s = getString(R.string.flow_default_wifi_name);
            else
                s = settings.getWifiDurationSsid();
            wifiSsidPref.setSummary(s);
        }
        if(wifiDailyWarningPref != null)
            updateWifiDailyWarningSummary();
        if(wifiWarningPercentPref != null)
            updateWifiPercentSummary();
        if(clearDataPref != null)
            clearDataPref.setPositiveListener(new ClearFlowDataListener(this));
        if(floatWindowPref != null)
            floatWindowPref.setOnPreferenceClickListener(new FloatWindowPrefListener(this));
        // System apps and updated system apps keep the uninstall option with its dialog listener.
        // Any other install has that option removed from the more-settings group.
        ApplicationInfo applicationinfo = getApplicationInfo();
        boolean isSystemApp = false;
        boolean isSystemUpdateApp = false;
        if((ApplicationInfo.FLAG_SYSTEM & applicationinfo.flags) != 0)
            isSystemApp = true;
        if((ApplicationInfo.FLAG_UPDATED_SYSTEM_APP & applicationinfo.flags) != 0)
            isSystemUpdateApp = true;
        LogUtils.debug(getPackageName(), (new StringBuilder()).append("isSystemApp").append(isSystemApp).append("isSystemUpdateApp").append(isSystemUpdateApp).toString());
        PreferenceGroup preferencegroup = (PreferenceGroup)getPreferenceScreen().findPreference("pref_category_more_setting");
        if(isSystemApp || isSystemUpdateApp)
        {
            if(uninstallPref != null)
                uninstallPref.setPositiveListener(new UninstallerListener(this));
        } else
        {
            preferencegroup.removePreference(uninstallPref);
        }
        // The dual-SIM option stays only on MTK devices.
        if(!MtkSimUtil.isMtkDevice())
            preferencegroup.removePreference(dualSimPref);
        // This runs after all lookups, because it moves the WiFi preferences held in the fields
        // above.
        updateWifiGroupVisibility();
        // onPreferenceClick returns false, so the clear-all preference still does its normal click
        // handling.
        clearAllPref.setOnPreferenceClickListener(this);
        // This registration pairs with the unregistration in onDestroy on the same default
        // SharedPreferences.
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedpreferences.registerOnSharedPreferenceChangeListener(this);
	}
    
    /**
     * Maps a stored int to its display label. Each string in the values array is parsed as a
     * number and compared with prefValue, and the entry at the first matching index is returned.
     * For example, values {"-1", "0", "5"} with prefValue 0 give entries[1]. With no match the
     * first entry is returned. Every value string must parse as a number, because Double.valueOf
     * throws otherwise.
     */
    private CharSequence getLabelForValue(int intValuesId, int intEntriesId, int prefValue)
    {
    	CharSequence result = "";
    	String[] values = getResources().getStringArray(intValuesId);
    	CharSequence entries[] = getResources().getTextArray(intEntriesId);
    	LogUtils.info(this, "prefValue=" + prefValue, null);
    	int j = 0;
    	for (int i = 0; i < values.length; i++) 
    	{
			String s = values[i];
        	LogUtils.info(this, "values[i]=" + s, null);
        	double value = Double.valueOf(s).doubleValue();
        	if (value == prefValue) 
        	{
				j = i;
				break;
			}
    	}
    	LogUtils.info(this, "j=" + j, null);
    	result = entries[j];
    	
		return result;
    }
    
	private DialogInterface.OnClickListener createClickListener(boolean backup, Preference pref)
	{
		return new PreferenceDialogListener(this, backup, pref);
	}
	
    /**
     * A preference is added only when no preference with the same key is already in the group, so
     * repeated calls add no duplicates. Removing a preference that is not in the group leaves the
     * group unchanged.
     */
    private static void setPreferenceVisible(PreferenceGroup preferencegroup, Preference preference, boolean flag)
    {
        if(flag)
        {
            Preference existing = preferencegroup.findPreference(preference.getKey());
            if(existing == null)
                preferencegroup.addPreference(preference);
        } else
        {
            preferencegroup.removePreference(preference);
        }
    }

	
	/**
	 * Among the BackupCallback messages, this one is only logged, while backup start and end show
	 * a short and a long toast.
	 */
	@Override
	public final void showToast(String s)
	{
        LogUtils.debug(this, s, null);
	}

	@Override
	public final void notifyBackupStart(String s)
	{
        AppHelper.showToast(this, s);
	}

	@Override
	public final void notifyBackupEnd(String s)
	{
		AppHelper.showLongToast(this, s);
	}

	@Override
	public final void restartApp()
	{
        AppHelper.restartApp(this);
	}

	/**
	 * Returning false leaves the click to the preference's own handling.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		return false;
	}

	@Override
	protected void onPause()
	{
		com.umeng.a.a_2.a(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		com.umeng.a.a_2.b(this);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
        // The receiver and preference listener registered in onCreate are released here, before
        // the activity is torn down.
        if(flowAdjustReceiver != null)
            flowAdjustReceiver.unregister();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key)
	{
        // This is null when the key has no preference on the screen, including the WiFi detail
        // preferences while they are hidden. Changes to those keys then update no summary here.
        Preference preference = getPreferenceScreen().findPreference(key);
        // Checkbox preferences skip the summary updates but still reach the checks further down.
        if(preference != null && !(preference instanceof CheckBoxPreference)) {
        	
        	if(sharedpreferences == null || key == null)
        		return;
        	
        	if(key.equals("pref_data_flow_settlement_day"))
        		preference.setSummary((new StringBuilder()).append(settings.getDataFlowSettlementDay()).append(getString(R.string.settlement_day_postfix)).toString());
        	
        	if(key.equals("pref_data_flow_package")) {
        		preference.setSummary(StringFormatter.formatFileSize(settings.getDataFlowPackage()));
        		// Besides refreshing the summary, a new package size is also saved through
        		// FlowInfoHelper.
        		FlowInfoHelper.saveApiFlowInfo(this);
        	}
        	
        	if(key.equals("pref_data_flow_daily_warning_value"))
        		updateDailyWarningSummary();
        	
        	if(key.equals("pref_data_flow_pkg_warning_percent"))
        		updateDataPercentSummary();
        	
        	if(key.equals("pref_wifi_duration_settlement_day"))
        		preference.setSummary((new StringBuilder()).append(settings.getWifiDurationSettlementDay()).append(getString(R.string.settlement_day_postfix)).toString());
        	
        	if(key.equals("pref_wifi_duration_package"))
        		preference.setSummary(StringFormatter.formatShortDuration(settings.getWifiDurationPackage()));
        	
        	// Unlike the other summaries, the SSID summary is refreshed on every non-checkbox
        	// change, whatever the key.
        	if(wifiSsidPref != null)
        	{
        		String s = "";
        		if(TextUtils.isEmpty(settings.getWifiDurationSsid()))
        			s = getString(R.string.flow_default_wifi_name);
        		else
        			s = settings.getWifiDurationSsid();
        		wifiSsidPref.setSummary(s);
        	}
        	
        	if(key.equals("pref_wifi_duration_daily_warning_value"))
        		updateWifiDailyWarningSummary();
        	
        	if(key.equals("pref_wifi_duration_pkg_warning_percent"))
        		updateWifiPercentSummary();
        	
        	if(key.equals("pref_data_flow_overload_action")) {
        		overloadActionPref.setSummary(getLabelForValue(R.array.flow_overload_action_values, R.array.flow_overload_action_entries, settings.getDataFlowOverloadAction()));
        	}
        	
        	if(key.equals("pref_wifi_duration_overload_action"))
        	{
        		wifiOverloadActionPref.setSummary(getLabelForValue(R.array.duration_overload_action_values, R.array.duration_overload_action_entries, settings.getWifiDurationOverloadAction()));
        	}
        }
        
        // Toggling the WiFi package checkbox re-applies the show and hide rule for the WiFi detail
        // preferences.
        if(preference != null && preference.getKey().equals("pref_enable_wifi_duration_package"))
        {
        	updateWifiGroupVisibility();
        }
        
        if(preference != null && preference.getKey().equals("pref_enable_notification"))
        {
        	NotificationHelper notificationhelper = NotificationHelper.getInstance(getApplicationContext());
        	// Ticking shows the default status notification, and unticking cancels it.
        	if(notificationPref.isChecked())
        		notificationhelper.showDefaultStatus();
        	else
        		notificationhelper.cancelNotification();
        	
        }
        
        if(preference != null)
        	LogUtils.info(this, (new StringBuilder()).append("changed for key:").append(preference.getKey()).toString(), null);
        
        // Any change to a dialog or checkbox preference refreshes all flow stats before the
        // key-specific actions run.
        if(preference != null && ((preference instanceof HiDialogPreference) || (preference instanceof CheckBoxPreference))) {
        	LogUtils.info(this, (new StringBuilder()).append("refreshing flow for key:").append(preference.getKey()).toString(), null);
        	FlowStatManager.refreshAll(this);
        	
        	if(preference.getKey().equals("pref_enable_flow_service")) {
        		// The service is started or stopped through the FlowStatManager in the common
        		// package, not the flow.core class used just above.
        		if(settings.isFlowServiceEnabled())
        			net.ixtano.hinet.common.FlowStatManager.getInstance(this).startService();
        		else
        			net.ixtano.hinet.common.FlowStatManager.getInstance(this).stopService();
        	}
        	
        	// The lock dialogs appear only when a lock is turned on, not when it is turned off.
        	if("pref_data_switcher_locked".equals(preference.getKey()) && settings.isDataSwitcherLocked())
        		dialogHelper.showSimpleDialog(null, getString(R.string.data_switcher_locked), getString(android.R.string.ok));
        	
        	if("pref_data_rotator_locked".equals(preference.getKey()) && settings.isDataRotatorLocked())
        		dialogHelper.showSimpleDialog(null, getString(R.string.data_rotator_locked), getString(android.R.string.ok));
        }
		
	}
}
