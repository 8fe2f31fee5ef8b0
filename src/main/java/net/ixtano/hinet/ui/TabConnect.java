/*
 * Runs a screen of connection tools: a Wi‑Fi hotspot toggle, tether settings, a DNS check, speed
 * mode, speed test, a Wi‑Fi connector, Wi‑Fi password backup and restore, a popup of further
 * settings, and web pages. Every tapped view sends its click to onClick, which switches on the
 * view id. For the hotspot, onClick checks the SDK level and the Wi‑Fi and mobile data states, may
 * ask first in a dialog, and then calls toggleWifiAp. toggleWifiAp sends the user to tether
 * settings on first use or when no hotspot configuration exists. A hotspot state receiver is
 * registered in onResume and unregistered in onPause, and onResume also sets the toggle from the
 * real hotspot state.
 */
package net.ixtano.hinet.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import java.text.MessageFormat;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.HttpTools;
import net.ixtano.common.webview.WebViewActivity;
import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.ApnSettingsManager;
import net.ixtano.hinet.apn.DataSwitcher;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.WifiApController;
import net.ixtano.hinet.ui.dialog.ArrowPopup;
import net.ixtano.hinet.ui.dialog.PopupItem;
import net.ixtano.hinet.ui.speed.SpeedTest;
import net.ixtano.hinet.widget.HiNetToggleButton;
import net.ixtano.hinet.widget.WidgetSettingItem;
import net.ixtano.hinet.wifi.WifiConnector;
import net.ixtano.hinet.wifi.WifiPwdMng;

public class TabConnect extends Activity implements View.OnClickListener {
	
	ApnSettingsManager connectHelper;
	AppHelper dialogHelper;
	FlowPreferences prefs;
	WifiManager wifiManager;
	private WifiApController wifiApHelper;
	
	HiNetToggleButton hotspotToggle;
	private RelativeLayout tetherSettingsLayout;
	ArrowPopup popupMenu;
	private WidgetSettingItem anchorItem;
	
	/**
	 * Built with this activity and registered only between onResume and onPause, so each
	 * unregister matches one register.
	 */
	private BroadcastReceiver wifiApStateReceiver = new WifiApStateReceiver(this);
	
	/**
	 * Needs prefs and wifiApHelper from onCreate. Of three cases, only the last actually switches
	 * the hotspot; the first two leave it as it is and open tether settings instead.
	 */
	final void toggleWifiAp(final ToggleButton button, boolean toEnable) {
		boolean isFirstTimeToUse = prefs.getBoolean("FIRST_TIME_TO_USE_WIFI_AP", true);
		WifiConfiguration config = wifiApHelper.getWifiApConfiguration();
		
		// The flag is cleared at once, so only the very first call takes this branch, even if the
		// user then leaves tether settings without setting anything.
		if (isFirstTimeToUse) {
			AppHelper.showToast(this, getString(R.string.text_first_time_hotspot));
			prefs.putBoolean("FIRST_TIME_TO_USE_WIFI_AP", false);
			// A ToggleButton flips its own checked state before the click reaches onClick, so it
			// is unchecked again because the hotspot was not changed.
			button.setChecked(false);
			openTetherSettings();
		} else if (config == null || config.wepKeys == null){
			AppHelper.showToast(this, getString(R.string.ap_not_settled));
            button.setChecked(false);
            openTetherSettings();
		} else {
			// Disabled until the hotspot work settles; from SDK 13 a runnable gets the button
			// after 5000 ms, and below 13 nothing is posted here.
			button.setEnabled(false);
			if (CommonUtil.getSdkVersion() >= 13) {
				new Handler().postDelayed(new ConnectEnableRunnable(this, button), 5000);
			}
			
			// A failed call (the system lacks it) sends no state broadcast: the button goes back to
			// the hotspot's real state.
			if (!wifiApHelper.setWifiApEnabled(wifiApHelper.getWifiApConfiguration(), toEnable))
				button.setChecked(wifiApHelper.isWifiApEnabled());
		}
	}
	
	/**
	 * Picks the screen to open: the mynet activity on SDK 8 if it resolves, otherwise the stock
	 * TetherSettings. If neither applies, it shows a toast and starts nothing. For example, SDK 10
	 * with TetherSettings present opens TetherSettings.
	 */
	private void openTetherSettings() {
		Intent intent = new Intent();
		ComponentName tetherSettings = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
		// Motorola devices
		ComponentName mynet = new ComponentName("com.motorola.mynet", "com.motorola.mynet.Mynet");
		if (CommonUtil.getSdkVersion() == 8 && WifiApController.isActivityAvailable(TabConnect.this, mynet)) {
			intent.setComponent(mynet);
		} else if (!WifiApController.isActivityAvailable(this, tetherSettings)) {
			AppHelper.showToast(TabConnect.this, getString(R.string.no_tether_settings));
			return;
		} else {
			intent.setComponent(tetherSettings);
		}
		startActivity(intent);
	}
	
	public final void showTrafficWarning() {
		// Asks only when the hotspot toggle is checked and data goes off {0} s after the screen
		// does, which would cut the hotspot; "yes" turns that rule off.
		if (prefs.isSmartWhenScreenOffDataOffEnabled() && hotspotToggle.isChecked()) {
			// If the delay is a number, MessageFormat puts it into {0} using the locale's
			// grouping, so 1200 would show as 1,200.
			dialogHelper.showConfirmDialog(null, 
					MessageFormat.format(getString(R.string.sys_traffic_warning_inapp), 
							prefs.getSmartWhenScreenOffDataOffDelay()), 
					getString(android.R.string.yes),
					new ConnectDialogClickListener(this), 
					getString(android.R.string.no), 
					null);
		}
	}
	
	@Override
	public void onClick(View v) {
		Log.v("tag_graphic", "onClick");
		// Every id handled here was given this listener in onCreate; any other id falls to default
		// and does nothing.
		switch(v.getId()) {
			case R.id.hotspot:
				ToggleButton button = (ToggleButton) v;
				// Below SDK 8 the hotspot is not offered, so the toggle's self-flip is undone.
				if (CommonUtil.getSdkVersion() < 8) {
					AppHelper.showToast(this, getString(R.string.android22_hotspot_not_supported));
					button.setChecked(false);
				} else {
					// The target comes from the real hotspot state, not from the toggle's checked
					// state, so a toggle that is out of step still switches the hotspot. For
					// example, hotspot off gives isToEnabled true.
					boolean isToEnabled = !wifiApHelper.isWifiApEnabled();
					DataSwitcher dataSwitcher = new DataSwitcher(this);
					// The hotspot is switched directly only when Wi‑Fi is off and mobile data is
					// on. Otherwise, turning it on first shows a dialog that the user can hide for
					// good under the key pref_tips_wifi_ap_cond, while turning it off goes
					// straight to toggleWifiAp.
					if (!wifiManager.isWifiEnabled() && dataSwitcher.isDataEnabled()) {
						toggleWifiAp(button, isToEnabled);
					} else if (isToEnabled){
						dialogHelper.showDialogWithIcon(
								null, 
								getString(R.string.dialog_enable_wifi_ap_cond), 
								null, 
								null, 
								getString(R.string.label_not_pop_hint), 
								"pref_tips_wifi_ap_cond", 
								getString(android.R.string.ok), 
								new WifiEnableClickListener(this, dataSwitcher, button), 
								getString(android.R.string.cancel), 
								new ToggleResetClickListener(this, button));
					} else {
						toggleWifiAp(button, false);
					}
				}
				break;
				
			case R.id.tethersettings:
				if (CommonUtil.getSdkVersion() < 8) {
					AppHelper.showToast(this, getString(R.string.android22_hotspot_not_supported));
				} else {
					openTetherSettings();
				}
				break;
				
			case R.id.rl_speedmode:
				SpeedModeSelector selector = new SpeedModeSelector(this, this);
				selector.show(3);
				break;
				
			case R.id.rl_dns:
				// Only the quick check button gets a listener; the advanced button gets null.
				dialogHelper.showDialogWithIcon(null, getString(R.string.dialog_dns_check), null, null, getString(R.string.label_not_pop_hint),"pref_dns_check_tips", getString(R.string.dialog_dns_check_quick), new DnsCheckDialogClickListener(this), 
						getString(R.string.dialog_dns_check_advanced),null);
				break;
				
			case R.id.speed_test:
				startActivity(new Intent(this, SpeedTest.class));
				break;
			
			case R.id.wifiCtrl:
				startActivity(new Intent(this, WifiConnector.class));
				break;
				
			case R.id.morebk:
				// Backup and restore open the same activity and differ only in the extra_isbackup
				// flag: true here and false below.
				startActivity(new Intent(this, WifiPwdMng.class).putExtra("extra_isbackup", true));
				break;
				
			case R.id.morers:
				startActivity(new Intent(this, WifiPwdMng.class).putExtra("extra_isbackup", false));
				break;
				
			case R.id.moreap:
				startActivity(new Intent(this, TabSmart.class));
				break;
				
			case R.id.rl_more:
				// A new popup anchored on the more item is built on each click and replaces the
				// one held in popupMenu; items appear in the order they are added.
				popupMenu = new ArrowPopup(anchorItem);
				
				PopupItem autoconfig = new PopupItem();
				autoconfig.setText(getString(R.string.auto_config_title));
				autoconfig.setIcon(getResources().getDrawable(R.drawable.icon_auto_mode));
				autoconfig.setListener(new AutoConfigItemListener(this));
				popupMenu.addItem(autoconfig);
				
				PopupItem advanced = new PopupItem();
				advanced.setText(getString(R.string.title_advanced_settings));
				advanced.setIcon(getResources().getDrawable(R.drawable.icon_advanced));
				advanced.setListener(new AdvancedSettingsItemListener(this));
				popupMenu.addItem(advanced);
				
				PopupItem speedThreshold = new PopupItem();
				speedThreshold.setText(getString(R.string.rl_speed_threshold_setting_title));
				speedThreshold.setIcon(getResources().getDrawable(R.drawable.icon_speed_threshold));
				speedThreshold.setListener(new SpeedThresholdItemListener(this));
				popupMenu.addItem(speedThreshold);
				
				PopupItem alarm = new PopupItem();
				alarm.setText(getString(R.string.rl_alarm_title));
				alarm.setIcon(getResources().getDrawable(R.drawable.icon_alarm));
				alarm.setListener(new AlarmItemListener(this));
				popupMenu.addItem(alarm);
				
				PopupItem switcher = new PopupItem();
				switcher.setText(getString(R.string.data_switch_title));
				switcher.setIcon(getResources().getDrawable(R.drawable.icon_switcher_mini));
				switcher.setListener(new DataSwitchItemListener(this));
				popupMenu.addItem(switcher);
				
				popupMenu.resetAnimation();
				popupMenu.show();
				break;

			case R.id.wallOg:
				// Both web entries need a connection first and differ only in the query value
				// passed to the web view.
				if (!HttpTools.isNetworkConnected(getApplicationContext())) {
					AppHelper.showToast(getApplicationContext(), getString(R.string.check_connection));
				} else {
					Intent tabWall;
					tabWall = new Intent(this, WebViewActivity.class);
					tabWall.putExtra("url", "http://www.offerwall.example/wall/index.php?col=1");
				    startActivity(tabWall);
				    // The slide-in transition is applied through the parent activity, not this
				    // one.
				    CommonUtil.overridePendingTransition(getParent(), R.anim.right_in, 0);
				}
				break;
				
			case R.id.wallOp:
				if (!HttpTools.isNetworkConnected(getApplicationContext())) {
					AppHelper.showToast(getApplicationContext(), getString(R.string.check_connection));
				} else {
					Intent tabWall;
					tabWall = new Intent(this, WebViewActivity.class);
					tabWall.putExtra("url", "http://www.offerwall.example/wall/index.php?col=2");
				    startActivity(tabWall);
				    CommonUtil.overridePendingTransition(getParent(), R.anim.right_in, 0);
				}
				break;
			case R.id.rl_points:
				// The same connection check guards this entry as well.
				if (!HttpTools.isNetworkConnected(getApplicationContext())) {
					AppHelper.showToast(getApplicationContext(), getString(R.string.check_connection));
				} else {
					com.umeng.newxp.b.a.y = false;
					new com.umeng.newxp.view.g(getParent(), new com.umeng.newxp.c.a()).a();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The helpers are created after the listeners are set, but clicks reach onClick only after
	 * onCreate returns, so they always exist by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.connect_main);
	    
	    hotspotToggle = (HiNetToggleButton) findViewById(R.id.hotspot);
	    hotspotToggle.setOnClickListener(this);
	    
	    tetherSettingsLayout = (RelativeLayout) findViewById(R.id.tethersettings);
	    tetherSettingsLayout.setOnClickListener(this);

	    findViewById(R.id.rl_dns).setOnClickListener(this);
	    findViewById(R.id.rl_speedmode).setOnClickListener(this);
	    findViewById(R.id.speed_test).setOnClickListener(this);
	    anchorItem = (WidgetSettingItem) findViewById(R.id.rl_more);
	    anchorItem.setOnClickListener(this);
	    // The Wi‑Fi connector item handles both long clicks and plain clicks.
	    findViewById(R.id.wifiCtrl).setOnLongClickListener(new WifiConnectorLongClickListener(this));
	    findViewById(R.id.wifiCtrl).setOnClickListener(this);
	    findViewById(R.id.morebk).setOnClickListener(this);
	    findViewById(R.id.morers).setOnClickListener(this);
	    findViewById(R.id.moreap).setOnClickListener(this);
	    findViewById(R.id.wallOg).setOnClickListener(this);
	    findViewById(R.id.wallOp).setOnClickListener(this);
	    findViewById(R.id.rl_points).setOnClickListener(this);

	    wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	    dialogHelper = new AppHelper(this);
	    prefs = new FlowPreferences(this);
	    connectHelper = new ApnSettingsManager(this);
	    
	    // Looks up the Wi‑Fi service again instead of reusing the wifiManager field; both refer to
	    // the same system service.
	    wifiApHelper = new WifiApController( (WifiManager) getSystemService(Context.WIFI_SERVICE));
	    
	    // The guide is started on each creation of this screen until the preference records it as
	    // shown.
	    if (!prefs.isWifiConnectGuideShown()) {
	    	startActivity(new Intent(TabConnect.this, GuideActivity.class));
	    }
	}

	@Override
	protected void onDestroy() {
		// Nothing else is released here because the receiver was already unregistered in onPause.
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the parent can confirm exiting.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppHelper.showExitConfirm(getParent());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		com.umeng.a.a_2.a(this);
	    super.onPause();
	    // Must stay paired with the register in onResume; unregistering a receiver that is not
	    // registered throws IllegalArgumentException.
	    unregisterReceiver(wifiApStateReceiver);
	}

	@Override
	protected void onResume() {
		com.umeng.a.a_2.b(this);
	    super.onResume();
	    // The hotspot state action is given as a literal string.
	    IntentFilter filter = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");
	    registerReceiver(wifiApStateReceiver, filter);
	    // The hotspot may have changed while the screen was paused, so the toggle is set from the
	    // real state and not left as it was.
	    hotspotToggle.setChecked(wifiApHelper.isWifiApEnabled());
	}
}
