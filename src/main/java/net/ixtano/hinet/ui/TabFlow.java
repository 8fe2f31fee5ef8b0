/*
 * Runs the traffic tab, which shows mobile and Wi-Fi usage, toggles for Wi-Fi, mobile data, APN
 * and SIM card, and a slide-in daily chart panel. onResume reads every counter from
 * FlowStatManager and fills the today and month texts, the package progress bars and the cached
 * summary strings. It then refreshes the toggles and chart, and registers this activity as a model
 * listener and a Wi-Fi state receiver. onPause undoes both registrations, so the two callbacks
 * must stay paired. Model changes are posted to the UI thread through ModelChangedRunnable, and
 * clicks open dialogs built from the cached summary and detail strings.
 */
package net.ixtano.hinet.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.Apn;
import net.ixtano.hinet.apn.ApnHelper;
import net.ixtano.hinet.apn.ApnSwitcher;
import net.ixtano.hinet.apn.DataSwitcher;
import net.ixtano.hinet.chart.FlowChartView;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.MtkSimUtil;
import net.ixtano.hinet.common.NotificationHelper;
import net.ixtano.hinet.common.PrefsHelper;
import net.ixtano.hinet.common.SimInfo;
import net.ixtano.hinet.common.StringFormatter;
import net.ixtano.hinet.flow.FlowChartHelper;
import net.ixtano.hinet.flow.FlowCounterValue;
import net.ixtano.hinet.flow.FlowHelper;
import net.ixtano.hinet.flow.FlowPackageInfo;
import net.ixtano.hinet.flow.core.DayFlowPoint;
import net.ixtano.hinet.flow.core.FlowModelListener;
import net.ixtano.hinet.flow.core.FlowStatManager;
import net.ixtano.hinet.widget.HiNetToggleButton;
import net.ixtano.hinet.widget.WidgetHiProgressBar;

public class TabFlow extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, FlowModelListener {
	/**
	 * Formats the next settlement date in both summaries. SimpleDateFormat is not thread-safe, and
	 * this shared static is used here only by updateFlowSummaries, which onResume runs on the main
	 * thread.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * When checked, the chart shows "wifi" counters, otherwise "2g3g" counters. FlowTypeListener
	 * is registered on it in onCreate.
	 */
	private HiNetToggleButton flowTypeToggle;

	/**
	 * Both buttons run the same open case in onClick, and both are hidden while the chart panel is
	 * open.
	 */
	View panelOpenButton, panelCloseButton;

	private FlowPreferences settings;
	private AppHelper dialogHelper;
	ApnSwitcher apnSwitcher;
	PrefsHelper preferences;
	/**
	 * Cached APN shown on the mobile data toggle. It is reloaded only when updateDataToggleUI is
	 * called with true.
	 */
	Apn currentApn;
	private DataSwitcher dataSwitchController;
	private FlowStatManager flowManager;
	private WifiManager wifiManager;

	private WidgetHiProgressBar mobileUsageBar, mobileOverageBar, wifiUsageBar,
			wifiOverageBar;

	private TextView wifiTodayText, mobileTodayText, mobileMonthText,
			wifiMonthText;

	private HiNetToggleButton wifiToggle, dataToggle, cardToggle,
			mobileDataToggle;

	/**
	 * Dialog texts built by updateFlowSummaries and updateFlowTexts and read by onClick. They hold
	 * their last built value and stay null until first built.
	 */
	private String mobileSummary, wifiSummary, wifiTodayDetail,
			mobileTodayDetail, mobileMonthDetail, wifiMonthDetail;
	/**
	 * Cached SIM info for the card toggle, replaced only when switchSim returns a non-null result.
	 */
	private SimInfo simInfo;

	private RelativeLayout wifiContainer;

	private boolean tipsShown = false;

	/**
	 * Raw list of DayFlowPoint items, replaced on each chart update.
	 */
	private List flowList = new ArrayList();
	private FlowChartView flowChart;
	private LinearLayout flowChartContainer, tipsContainer;

	private RelativeLayout flowChartPanel;

	// /// OnCreate Here ....
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_flow);

		wifiToggle = (HiNetToggleButton) findViewById(R.id.wifi_switch);
		wifiToggle.setOnClickListener(this);
		wifiToggle.setOnCheckedChangeListener(this);

		dataToggle = (HiNetToggleButton) findViewById(R.id.data_switch);
		dataToggle.setOnClickListener(this);
		dataToggle.setOnCheckedChangeListener(this);

		// Gets a click listener but no checked listener, so its checked state is set only from
		// code in updateDataToggleUI and a click starts the APN switch task.
		mobileDataToggle = (HiNetToggleButton) findViewById(R.id.mobile_data_switch);
		mobileDataToggle.setOnClickListener(this);

		wifiContainer = (RelativeLayout) findViewById(R.id.wifi_switch_container);
		// Only a click listener; its checked state and text come from simInfo in
		// updateDataToggleUI.
		cardToggle = (HiNetToggleButton) findViewById(R.id.sim_card_switch);
		cardToggle.setOnClickListener(this);

		mobileUsageBar = (WidgetHiProgressBar) findViewById(R.id.mobile_usage_bar);
		mobileOverageBar = (WidgetHiProgressBar) findViewById(R.id.mobile_overage_bar);

		wifiUsageBar = (WidgetHiProgressBar) findViewById(R.id.wlan_usage_bar);
		wifiOverageBar = (WidgetHiProgressBar) findViewById(R.id.wlan_overage_bar);

		mobileTodayText = (TextView) findViewById(R.id.mobile_today_detail);
		mobileTodayText.setOnClickListener(this);

		wifiTodayText = (TextView) findViewById(R.id.wlan_today_detail);
		wifiTodayText.setOnClickListener(this);

		mobileMonthText = (TextView) findViewById(R.id.mobile_month_detail);
		mobileMonthText.setOnClickListener(this);

		wifiMonthText = (TextView) findViewById(R.id.wlan_month_detail);
		wifiMonthText.setOnClickListener(this);

		// These helpers are created once here and used by onResume, onPause and the click
		// handlers. Those methods rely on onCreate having run first.
		flowManager = FlowStatManager.getInstance(this);
		settings = new FlowPreferences(this);
		dialogHelper = new AppHelper(this);
		dataSwitchController = new DataSwitcher(this);
		apnSwitcher = new ApnSwitcher(this);
		currentApn = apnSwitcher.getCurrentApn();
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		tipsContainer = (LinearLayout) findViewById(R.id.tips_container);
		preferences = new PrefsHelper(this);

		findViewById(R.id.wifi_wallpaper_icon).setOnClickListener(this);
		findViewById(R.id.tips_holder).setOnClickListener(this);
		findViewById(R.id.close_icon).setOnClickListener(this);

		// The chart panel and its buttons use framework ids from the layout. Tapping the panel
		// itself (extractArea) or button2 closes it.
		flowChartPanel = (RelativeLayout) findViewById(android.R.id.extractArea);
		flowChartPanel.setOnClickListener(this);

		panelOpenButton = findViewById(android.R.id.button1);
		panelOpenButton.setOnClickListener(this);

		findViewById(android.R.id.button2).setOnClickListener(this);

		panelCloseButton = findViewById(android.R.id.button3);
		panelCloseButton.setOnClickListener(this);

		flowChartContainer = (LinearLayout) findViewById(R.id.flow_chart_container);
		flowTypeToggle = (HiNetToggleButton) findViewById(android.R.id.toggle);
		flowTypeToggle.setOnCheckedChangeListener(new FlowTypeListener(this));

		/*************** newxp adwall starts ****************/
		View adwallButton = findViewById(R.id.adwall_tab);
		adwallButton.setOnClickListener(this);
		// Tips start hidden, and opening the chart panel hides them again if shown.
		tipsContainer.setVisibility(View.GONE);
		// The ad wall entry is hidden when CommonUtil says ads should be hidden; its click handler
		// stays attached.
		if(CommonUtil.shouldHideAd(getApplicationContext())) {
			adwallButton.setVisibility(View.GONE);
		}
		/*************** newxp adwall ends ****************/

	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Back asks the parent activity to confirm the exit and consumes the key, so this tab does
		// not finish on its own.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppHelper.showExitConfirm(getParent());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Mirrors onResume step by step. unregisterReceiver throws IllegalArgumentException for a
		// receiver that is not registered, which the register call in every onResume prevents.
		super.onPause();

		// mobclick
		MobclickAgent.onPause(this);

		// cancel flow model changed listener
		flowManager.removeSetListener(this);

		// stop listening for system wifi state changes
		unregisterReceiver(wifiStateReceiver);

		// Clears the SSID on the application's query command, when one exists, and puts the
		// notification back to its default status.
		HiNetApplication app = (HiNetApplication) getApplicationContext();
		if (app.getQueryCmd() != null) {
			app.getQueryCmd().ssid = "";
			NotificationHelper.getInstance(getApplicationContext()).showDefaultStatus();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// mobclick
		MobclickAgent.onResume(this);

		// One snapshot of all counters feeds both the texts and the summaries, so both show the
		// same values.
		Set flows = FlowStatManager.getAllFlows(getApplicationContext());
		updateFlowTexts(flows);
		updateFlowSummaries(flows);
		updateDataToggleUI(true);
		refreshWifiState();

		// register for flow model changed listener
		flowManager.addSetListener(this);

		IntentFilter filter = new IntentFilter(
				WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(wifiStateReceiver, filter);

		updateFlowChart();

	}

	/**refresh the WIFI toggle UI after the wifi state has been changed **/
	final void refreshWifiState() {
		// Sets the toggle to the system Wi-Fi state, then uses the SSID as its label when one is
		// known.
		boolean wifiState = wifiManager.isWifiEnabled();
		wifiToggle.setChecked(wifiState);
		String text = null;
		// The SSID is read only in WIFI_STATE_ENABLED with connection info present. While Wi-Fi is
		// enabling, text stays null.
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
				&& wifiManager.getConnectionInfo() != null) {
			text = wifiManager.getConnectionInfo().getSSID();
		}

		// With no usable SSID the toggle keeps its current text, and applyTextSize measures its on
		// or off label instead.
		if (text != null && !text.trim().equals("")) {
			wifiToggle.setText(text);
		}
		applyTextSize(wifiToggle, text);
	}

	/**
	 * shrink the text size if text is too long.
	 */
	private static void applyTextSize(HiNetToggleButton wifiToggle, String text) {
		// With a null text, the label that matches the checked state is measured. For example, an
		// 8-character SSID gives 12 and the 4-character label "Home" gives 14.
		CharSequence label = text;
		if (label == null) {
			label = wifiToggle.isChecked() ? wifiToggle.getTextOn() : wifiToggle
					.getTextOff();
		}
		if (label != null && label.length() > 6) {
			wifiToggle.setTextSize(12);
		} else {
			wifiToggle.setTextSize(14);
		}
	}

	/**
	 * refresh the DATA toggle UI after the Data state has been changed
	 *
	 * @param toRefresh whether to reload the data state and the current APN
	 */
	final void updateDataToggleUI(boolean toRefresh) {
		LogUtils.debug(this, "updateDataToggleUI:"+toRefresh,null);
		// toRefresh true reads the state from DataSwitcher and reloads the APN. False trusts the
		// toggle's checked state, as onCheckedChanged passes right after setDataEnabled.
		boolean dataState = false;
		if (toRefresh) {
			dataState = dataSwitchController.isDataEnabled();
			dataToggle.setChecked(dataState);

			// also update apn info when having connections with server
			currentApn = apnSwitcher.getCurrentApn();
		} else {
			dataState = dataToggle.isChecked();
		}

		applyTextSize(dataToggle, null);

		// The style number follows the data state, and the SIM toggle uses the same rule below.
		mobileDataToggle.setStyle(dataState ? 1 : 2);

		String text = null;
		if (currentApn == null) {
			text = "N/A";
		} else {
			// The label is the APN's name, falling back to its apn field when the name is empty,
			// or "N/A" without an APN.
			text = TextUtils.isEmpty(currentApn.name) ? currentApn.apn
					: currentApn.name;
		}

		// The compared type includes a trailing space. On a match the label goes on the "on" text
		// and the toggle is checked, otherwise on the "off" text and unchecked, so the label shown
		// matches the checked state.
		if ("NET ".equals(ApnHelper.getApnType(currentApn))) {
			mobileDataToggle.setTextOn(text);
			mobileDataToggle.setChecked(true);
		} else {
			mobileDataToggle.setTextOff(text);
			mobileDataToggle.setChecked(false);
		}

		applyTextSize(mobileDataToggle, null);
		// The alternate look marks a locked switcher or rotator, as read from FlowPreferences on
		// every call.
		dataToggle.setAlternate(settings.isDataSwitcherLocked());
		mobileDataToggle.setAlternate(settings.isDataRotatorLocked());
		// The SIM card toggle is only updated on MTK dual-SIM devices. The SIM info is looked up
		// once and then cached in simInfo until a switch replaces it.
		if (MtkSimUtil.isMtkDualSim(this)) {
			// On other devices this container keeps its layout visibility and the card toggle is
			// left untouched.
			wifiContainer.setVisibility(View.VISIBLE);
			cardToggle.setStyle(dataState ? 1 : 2);

			if (simInfo == null) {
				simInfo = MtkSimUtil.getSimInfo(this);
			}

			if (simInfo != null) {
				// Checked means the data SIM is in slot 0. With no SIM info the toggle is
				// unchecked and shows "N/A".
				cardToggle.setChecked(simInfo.slot == 0);
				cardToggle.setText(simInfo.displayName);
			} else {
				cardToggle.setChecked(false);
				cardToggle.setText("N/A");
			}
		}

	}

	final void updateFlowChart() {
		// Nothing is built while the panel is hidden. The open case in onClick makes the panel
		// visible first and then calls this again.
		if (flowChartPanel.getVisibility() == View.GONE) {
			return;
		}

		flowList = FlowHelper
				.getFlowList(this, flowTypeToggle.isChecked() ? "wifi"
						: "2g3g");

		for (DayFlowPoint item : (List<DayFlowPoint>) flowList) {
			LogUtils.debug(this, "updateFlowChart size" + flowList.size()
					+ item.toString(),null);
		}

		FlowChartHelper helper = FlowChartHelper.getInstance(this);
		// The first visible call builds the chart and adds it to the container. Later calls
		// refresh the same chart through FlowChartHelper.updateChart.
		if (flowChart == null) {

			flowChartContainer.removeView(flowChart);

			flowChart = helper.buildChart(
					getString(R.string.flow_chart_title), flowList,
					flowTypeToggle.isChecked());
			flowChartContainer.addView(flowChart);
			LogUtils.debug(this,
					"updateFlowChart mFlowChartContainer addView "
							+ flowChartContainer.getWidth() + "height"
							+ flowChartContainer.getHeight(),null);
		} else {
			helper.updateChart(flowList, flowTypeToggle.isChecked());
		}

	}

	/**
	 * set text of SUMMARY based on flow model changed.
	 */
	@SuppressWarnings("unchecked")
	final void updateFlowSummaries(Collection flows) {

		// A null result returns early, before any mobile or Wi-Fi bar, label or summary is
		// touched.
		FlowPackageInfo info = FlowHelper.buildPackageInfo(settings, flows,
				"2g3g", 1);
		if (info == null) {
			return;
		}

		// A negative remainder means the package is used up. For example, -5 MB left shows the
		// overage bar at 100 with a 5 MB overage text.
		boolean overage = info.packageValueLeft < 0;
		String durationRemaining = null;
		// more than 31 days left
		if (info.estimateTime > 2678400000L) {
			durationRemaining = ">31" + getString(R.string.days);
		} else {
			durationRemaining = StringFormatter
					.formatDuration(info.estimateTime);
		}

		String rateLabel = null;
		int progress = 0;

		// If the service or data package is off, the bar shows a status label at 0 with overage
		// cleared, and mobileSummary keeps its previous value.
		if (!settings.isFlowServiceEnabled()) {
			rateLabel = getString(R.string.flow_service_disabled);
			progress = 0;
			overage = false;
		} else if (!settings.isDataFlowPackageEnabled()) {
			rateLabel = getString(R.string.data_package_disabled);
			progress = 0;
			overage = false;
		} else {
			if (overage) {
				progress = 100;
				rateLabel = MessageFormat.format(
						getString(R.string.mobile_overage_suffix),
						StringFormatter.formatFileSize(-info.packageValueLeft));
			} else {
				progress = info.packageValueLeftPercent;

				// A daily warning value above 0, or exactly -1, gives the total-remaining label
				// with the time estimate. Any other value, such as 0, gives the daily label chosen
				// by todayLeft.
				if (settings.getDataFlowDailyWarningValue() > 0
						|| settings.getDataFlowDailyWarningValue() == -1) {
					rateLabel = MessageFormat.format(
							getString(R.string.mobile_progress_suffix),
							StringFormatter.formatFileSize(info.packageValueLeft),
							durationRemaining);
				} else {
					// todayLeft's sign picks the label; the negative case is negated so the
					// formatted size is always positive.
					if (info.todayLeft >= 0) {
						rateLabel = MessageFormat
								.format(getString(R.string.mobile_today_inner_suitable_rate_label),
										StringFormatter
												.formatFileSize(info.packageValueLeft),
										StringFormatter
												.formatFileSizeDecimal(info.todayLeft));
					} else {
						rateLabel = MessageFormat
								.format(getString(R.string.mobile_today_inner_missout_rate_label),
										StringFormatter
												.formatFileSize(info.packageValueLeft),
										StringFormatter
												.formatFileSizeDecimal(-info.todayLeft));
					}
				}
			}

			// data_tips takes eight arguments in this order: total, used, left, next settlement
			// date, daily average used, daily average left, time until settlement, and used today.
			mobileSummary = MessageFormat
					.format(
							getString(R.string.data_tips),
							StringFormatter.formatFileSize(info.packageValue),
							StringFormatter.formatFileSize(info.packageValueUsed),
							StringFormatter.formatFileSize(info.packageValueLeft),
							DATE_FORMAT.format(info.nextSettlementTime),
							StringFormatter.formatFileSize(info.dayAvgUsed),
							StringFormatter.formatFileSize(info.leftDayAvg),
							StringFormatter.formatDuration(info.nextSettlementTimeLeft),
							StringFormatter.formatFileSize(info.packageTodayUsed));
			if (overage) {
				mobileSummary += getString(R.string.mobile_overage_tips);
			} else {
				mobileSummary += getString(R.string.data_estimate_prefix)
						+ durationRemaining;
			}
		}

		// Exactly one of the two mobile bars is visible after this, and the click listener is
		// attached to that one.
		if (overage) {
			mobileUsageBar.setVisibility(View.GONE);
			mobileOverageBar.setVisibility(View.VISIBLE);
			mobileOverageBar.setProgressText(progress, rateLabel);
			mobileOverageBar.setOnClickListener(this);
		} else {
			mobileOverageBar.setVisibility(View.GONE);
			mobileUsageBar.setVisibility(View.VISIBLE);
			mobileUsageBar.setProgressText(progress, rateLabel);
			mobileUsageBar.setOnClickListener(this);
		}

		// Wi-Fi bars are hidden unless both the flow service and the Wi-Fi duration package are
		// enabled. In that case wifiSummary is not rebuilt.
		if (!(settings.isFlowServiceEnabled() && settings
				.isWifiDurationPackageEnabled())) {
			wifiUsageBar.setVisibility(View.GONE);
			wifiOverageBar.setVisibility(View.GONE);
		} else {
			// Wi-Fi package values are times, so they are formatted with formatShortDuration
			// rather than as file sizes.
			FlowPackageInfo wifiInfo = FlowHelper.buildPackageInfo(settings,
					flows, "wifi", 0);
			if (wifiInfo != null) {
				String progressStatus = null, wifiRateLabel = null;
				int wifiProgress = 0;
				// more than 31 days left
				if (wifiInfo.estimateTime > 2678400000L) {
					progressStatus = ">31" + getString(R.string.days);
				} else {
					progressStatus = StringFormatter
							.formatDuration(wifiInfo.estimateTime);
				}

				// A negative remainder shows the Wi-Fi overage bar at 100, labelled with the
				// overrun time.
				if (wifiInfo.packageValueLeft < 0) {
					wifiRateLabel = MessageFormat.format(
							getString(R.string.wifi_overage_suffix),
							StringFormatter.formatShortDuration(-wifiInfo.packageValueLeft));
					wifiProgress = 100;
					wifiUsageBar.setVisibility(View.GONE);
					wifiOverageBar.setVisibility(View.VISIBLE);
					wifiOverageBar.setProgressText(wifiProgress, wifiRateLabel);
					wifiOverageBar.setOnClickListener(this);

				} else {
					wifiProgress = wifiInfo.packageValueLeftPercent;
					// Same rule as the mobile bar: a warning value above 0 or -1 picks the
					// estimate label, and any other value picks the daily label by the sign of
					// todayLeft.
					if (settings.getWifiDurationDailyWarningValue() > 0
							|| settings.getWifiDurationDailyWarningValue() == -1) {
						wifiRateLabel = MessageFormat.format(
								getString(R.string.wifi_progress_suffix),
								StringFormatter.formatShortDuration(wifiInfo.packageValueLeft),
								progressStatus);
					} else {
						if (wifiInfo.todayLeft >= 0) {
							wifiRateLabel = MessageFormat
									.format(getString(R.string.wifi_today_inner_suitable_rate_label),
											StringFormatter
													.formatShortDuration(wifiInfo.packageValueLeft),
											StringFormatter
													.formatShortDuration(wifiInfo.todayLeft));
						} else {
							wifiRateLabel = MessageFormat
									.format(getString(R.string.wifi_today_inner_missout_rate_label),
											StringFormatter
													.formatShortDuration(wifiInfo.packageValueLeft),
											StringFormatter
													.formatShortDuration(-wifiInfo.todayLeft));
						}
					}

					wifiOverageBar.setVisibility(View.GONE);
					wifiUsageBar.setVisibility(View.VISIBLE);
					wifiUsageBar.setProgressText(wifiProgress, wifiRateLabel);
					wifiUsageBar.setOnClickListener(this);
				}
				// Reuses the data_tips template, with the same eight-argument order as the mobile
				// summary.
				wifiSummary = MessageFormat.format(
						getString(R.string.data_tips),
						StringFormatter.formatShortDuration(wifiInfo.packageValue),
						StringFormatter.formatShortDuration(wifiInfo.packageValueUsed),
						StringFormatter.formatShortDuration(wifiInfo.packageValueLeft),
						DATE_FORMAT.format(wifiInfo.nextSettlementTime),
						StringFormatter.formatShortDuration(wifiInfo.dayAvgUsed),
						StringFormatter.formatShortDuration(wifiInfo.leftDayAvg),
						StringFormatter.formatDuration(wifiInfo.nextSettlementTimeLeft),
						StringFormatter.formatShortDuration(wifiInfo.packageTodayUsed)

						);
				// The Wi-Fi summary appends the same overage tip string as the mobile one.
				if (wifiInfo.packageValueLeft < 0) {
					wifiSummary += getString(R.string.mobile_overage_tips);
				} else {
					wifiSummary += getString(R.string.data_estimate_prefix)
							+ progressStatus;
				}

			}
		}
	}

	/**
	 * Each counter is matched by interface name and type: type 0 fills the today views and type 1
	 * the month views. Other counters are ignored, and if two match, the later one wins.
	 */
	final void updateFlowTexts(Collection flows) {
		boolean wifiDurationFlag = settings.isWifiDurationPackageEnabled();
		for (final Iterator it = flows.iterator(); it.hasNext();) {
			FlowCounterValue value = (FlowCounterValue) it.next();

			String durationText = StringFormatter
					.formatShortDuration(value.duration);
			String msg = MessageFormat.format(
					getString(R.string.wifi_today_txt_detail),
					durationText, StringFormatter
							.formatFileSize(value.txBytes),
					StringFormatter
							.formatFileSize(value.rxBytes));

			// The short text is sent plus received, so 3 MB received and 1 MB sent shows 4 MB. The
			// detail message keeps the duration, sent and received values separate.
			String txt = StringFormatter.formatFileSize(value.rxBytes
					+ value.txBytes);

			if ("2g3g".equals(value.interfaceName) && value.type == 0) {
				mobileTodayText.setText(txt);
				mobileTodayDetail = msg;
			} else if ("2g3g".equals(value.interfaceName) && 1 == value.type) {
				mobileMonthText.setText(txt);
				mobileMonthDetail = msg;
			} else if ("wifi".equals(value.interfaceName) && value.type == 0) {
				// With the Wi-Fi duration package enabled, Wi-Fi texts show connected time instead
				// of bytes.
				if (wifiDurationFlag) {
					wifiTodayText.setText(durationText);
				} else {
					wifiTodayText.setText(txt);
				}
				wifiTodayDetail = msg;
			} else if ("wifi".equals(value.interfaceName) && 1 == value.type) {
				if (wifiDurationFlag) {
					wifiMonthText.setText(durationText);
				} else {
					wifiMonthText.setText(txt);
				}
				wifiMonthDetail = msg;
			}
		}
	}

	@Override
	public final void onModelChanged(Collection values) {
		LogUtils.info(this, "onModelChanged:" + values,null);
		runOnUiThread(new ModelChangedRunnable(this, values));
	}

	// /// core callback
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
		// Applies a toggle change to the system. The data case passes false so the UI is redrawn
		// from the toggle's own state rather than by reading DataSwitcher again.
		switch (buttonView.getId()) {
		case R.id.wifi_switch:
			wifiManager.setWifiEnabled(flag);
			applyTextSize(wifiToggle, null);
			break;
		case R.id.data_switch:
			dataSwitchController.setDataEnabled(flag);
			updateDataToggleUI(false);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The icon and tips holder flip their toggles, which reaches onCheckedChanged and changes
		// the system state.
		case R.id.wifi_wallpaper_icon:
			wifiToggle.setChecked(!wifiToggle.isChecked());
			break;
		case R.id.tips_holder:
			dataToggle.setChecked(!dataToggle.isChecked());
			break;
		case R.id.mobile_data_switch:
		case R.id.close_icon:
			// The mobile data toggle and the close icon both start the same APN switch task.
			new ApnSwitchTask(this, this).handleRootState(1);
			break;
		case android.R.id.button1:
		case android.R.id.button3:
			// Opening animates the panel in and hides both open buttons. The chart is updated only
			// after the panel is visible, because updateFlowChart does nothing while it is gone.
			Animation panelOpenAnimation = AnimationUtils.loadAnimation(
					TabFlow.this, R.anim.pop_over);

			flowChartPanel.startAnimation(panelOpenAnimation);
			flowChartPanel.setVisibility(View.VISIBLE);
			panelOpenButton.setVisibility(View.GONE);
			panelCloseButton.setVisibility(View.GONE);
			updateFlowChart();
			if (tipsContainer != null && tipsShown) {
				tipsContainer.setVisibility(View.GONE);
			}
			break;
		case R.id.sim_card_switch:
			// If switchSim returns null the old simInfo is kept. The data toggle UI is then
			// reloaded with toRefresh true.
			SimInfo info = MtkSimUtil.switchSim(this);
			if (info != null) {
				simInfo = info;
			}
			updateDataToggleUI(true);
			break;
		case android.R.id.extractArea:
		case android.R.id.button2:
			// Closing hides the panel at once while the pop_out animation plays.
			// PanelCloseAnimationListener handles the animation events.
			Animation panelCloseAnimation = AnimationUtils.loadAnimation(
					TabFlow.this, R.anim.pop_out);

			flowChartPanel.startAnimation(panelCloseAnimation);
			flowChartPanel.setVisibility(View.GONE);
			panelCloseAnimation
					.setAnimationListener(new PanelCloseAnimationListener(this));

			break;
		case R.id.mobile_usage_bar:
		case R.id.mobile_overage_bar:
			// The dialog needs both the package and the service enabled. Otherwise only a disabled
			// data package is turned on, and the settings tab is opened.
			if (settings.isDataFlowPackageEnabled()
					&& settings.isFlowServiceEnabled()) {
				dialogHelper.showConfirmDialog(
						getString(R.string.mobile_rate_report_title), mobileSummary,
						getString(R.string.want_to_adjust),
						new MobileSummaryListener(this),
						getString(R.string.know_it), null);

			} else {
				if (!settings.isDataFlowPackageEnabled()) {
					settings.enableDataFlowPackage();
				}

				startActivity(new Intent(TabFlow.this, TabSetting.class));
			}
			break;
		case R.id.wlan_usage_bar:
		case R.id.wlan_overage_bar:
			// Shows the last built wifiSummary, with an option to adjust handled by
			// WifiSummaryListener.
			dialogHelper.showConfirmDialog(
					getString(R.string.wifi_rate_report_title), wifiSummary,
					getString(R.string.want_to_adjust),
					new WifiSummaryListener(this),
					getString(R.string.know_it), null);

			break;
		case R.id.mobile_today_detail:
			// Detail texts come from the last updateFlowTexts run.
			dialogHelper.showSimpleDialog(
					getString(R.string.mobile_today_item_txt),
					mobileTodayDetail, getString(android.R.string.ok));
			break;
		case R.id.wlan_today_detail:
			dialogHelper.showSimpleDialog(
					getString(R.string.wifi_today_item_txt), wifiTodayDetail,
					getString(android.R.string.ok));
			break;
		case R.id.mobile_month_detail:
			dialogHelper.showSimpleDialog(
					getString(R.string.mobile_month_item_txt),
					mobileMonthDetail, getString(android.R.string.ok));
			break;
		case R.id.wlan_month_detail:
			dialogHelper.showSimpleDialog(
					getString(R.string.wifi_month_item_txt), wifiMonthDetail,
					getString(android.R.string.ok));
			break;
		case R.id.adwall_tab:
			com.umeng.newxp.b.a.y = false;
			new com.umeng.newxp.view.g(getParent(), new com.umeng.newxp.c.a()).a();

			// The data usage warning is added only when FlowHelper reports network type 1.
			StringBuilder builder = new StringBuilder();
			builder.append(getString(R.string.adwall_tips));
			if (FlowHelper.getNetworkType(getApplicationContext()) == 1) {
				builder.append(getString(R.string.adwall_tips_data_warning));
			}
			// show the adwall tips only until the user has confirmed them
			if (!preferences.getBoolean("tips_adwall_wifi_is_first", false)) {
				dialogHelper.showConfirmDialog(
						getString(R.string.adwall_tips_title),
						builder.toString(),
						getString(R.string.adwall_tips_confirm),
						new AdwallTipsListener(this), null, null);
			}
			break;
		}
	}


	/**
	 * Created with the activity and registered in each onResume. The same instance is unregistered
	 * in onPause, which the pairing needs.
	 */
	private BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);
}
