/*
 * Shows the per-app firewall and traffic list as a list screen, where the user can switch the
 * firewall on or off, change its mode, select all apps for mobile or Wi-Fi, search, choose a
 * traffic period and sort. onCreate wires the views, builds one appList that the adapter also
 * holds, and posts loading tasks to the application's worker handler. onResume and onPause add and
 * remove this screen as a FlowStatManager listener. Each snapshot delivered to onAppListChanged is
 * merged into appList by package name; traffic is then filled for the chosen period, the list is
 * sorted and refreshHandler is asked to redraw. Firewall state and mode live in FirewallSettings,
 * and after each change updateFirewallModeUi redraws the switches from them.
 */
package net.ixtano.hinet.ui;

import android.app.ListActivity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.LogUtils;
import net.ixtano.common.util.PreferenceHelper;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.firewall.AppListAdapter;
import net.ixtano.hinet.firewall.FirewallManager;
import net.ixtano.hinet.firewall.FirewallRules;
import net.ixtano.hinet.firewall.FirewallSettings;
import net.ixtano.hinet.flow.FlowHelper;
import net.ixtano.hinet.flow.FlowPackageInfo;
import net.ixtano.hinet.flow.core.AppFlowState;
import net.ixtano.hinet.flow.core.FlowListener;
import net.ixtano.hinet.flow.core.FlowStatManager;
import net.ixtano.hinet.ui.dialog.ArrowPopup;
import net.ixtano.hinet.ui.dialog.PopupItem;
import net.ixtano.hinet.widget.HiNetToggleButton;

public class TabFirewall extends ListActivity implements TextWatcher, View.OnClickListener, FlowListener {
	HiNetApplication application;
	PreferenceHelper prefs;

	private RelativeLayout searchBar;
	private RelativeLayout titleBar;
	private TextView modeDescription;
	private HiNetToggleButton firewallSwitch;
	private HiNetToggleButton modeSwitch;
	private EditText searchInput;
	private TextView flowTypeLabel;
	private ImageView selectAllMobileView;
	private ImageView selectAllWifiView;
	/**
	 * True while the search bar is shown. onAppListChanged still merges snapshots then, but skips
	 * re-filling, sorting and the redraw message, so the filtered view is left alone.
	 */
	private boolean searchVisible;
	View headerView;
	ArrowPopup sortMenu;

	/**
	 * Index into sortLabels. The 0 and true defaults only hold until onCreate reads the saved
	 * values and the intent extra.
	 */
	int sortType = 0;
	boolean sortDescending = true;
	/**
	 * Outcome of the last select-all press for each network column. Each press recomputes it from
	 * the list rather than relying on the stored value.
	 */
	private boolean mobileAllSelected;
	private boolean wifiAllSelected;
	private AppHelper tipsDialog;
	private String[] sortLabels;

	/**
	 * Receives message 0 after a merge. It is also handed to the adapter, to the loader task and
	 * to FirewallManager.applyRules.
	 */
	Handler refreshHandler = new RefreshHandler(this);
	FlowStatManager flowManager;
	AppListAdapter appAdapter;
	List<AppFlowState> appList;

	/**
	 * Redraws both switches from FirewallSettings, so callers change the settings first and call
	 * this afterwards. The mode switch gets style 1 when the firewall is on and 2 when it is off.
	 * A mode string other than the three handled leaves the labels, description, select-all
	 * visibility and adapter mode as they were.
	 */
	public final void updateFirewallModeUi() {
		boolean firewallEnabled = FirewallSettings.isEnabled(this.application);
		this.firewallSwitch.setChecked(firewallEnabled);
		this.modeSwitch.setStyle(firewallEnabled ? 1 : 2);

		String firewallMode = FirewallSettings.getMode(this.application);
		if ("blacklist".equals(firewallMode)) {
			this.modeSwitch.setTextOn(getString(R.string.firewall_mode_blacklist));
			this.modeSwitch.setTextOff(getString(R.string.firewall_mode_whitelist));
			this.modeDescription.setText(getString(R.string.firewall_mode_blacklist_description));
			this.modeSwitch.setChecked(true);
			this.selectAllMobileView.setVisibility(View.VISIBLE);
			if (null != this.appAdapter) {
				this.appAdapter.setNoRootMode(false);
			}
		} else if ("whitelist".equals(firewallMode)) {
			// Whitelist uses the same two labels as blacklist; only the checked state differs, on
			// for blacklist and off for whitelist.
			this.modeSwitch.setTextOn(getString(R.string.firewall_mode_blacklist));
			this.modeSwitch.setTextOff(getString(R.string.firewall_mode_whitelist));
			this.modeDescription.setText(getString(R.string.firewall_mode_whitelist_description));
			this.modeSwitch.setChecked(false);
			this.selectAllMobileView.setVisibility(View.VISIBLE);
			if (null != this.appAdapter) {
				this.appAdapter.setNoRootMode(false);
			}
		} else if ("norootwhitelist".equals(firewallMode)) {
			// Without root there is only one mode, so both labels carry the same text, the mobile
			// select-all control is hidden and the adapter is put in no-root mode.
			this.modeSwitch.setTextOn(getString(R.string.firewall_mode_no_root));
			this.modeSwitch.setTextOff(getString(R.string.firewall_mode_no_root));
			this.modeDescription.setText(getString(R.string.firewall_mode_noroot_whitelist_description));
			this.modeSwitch.setChecked(true);
			this.selectAllMobileView.setVisibility(View.GONE);
			if (null != this.appAdapter) {
				this.appAdapter.setNoRootMode(true);
			}
		}
	}

	@Override
	public final void onAppListChanged(final List appFlows) {
		if (this.appList == null) {
			return;
		}

		// make sure data is modified before refreshing list
		boolean isModified = true;
		// Entries are matched by pkgName. For a known package, only appName, connState,
		// dataFlow, wifiFlow, totalFlow and active are copied over, and every other field of the
		// existing entry is kept. Unknown packages are appended, and packages absent from the
		// snapshot are removed.
		if (appFlows != null) {
			// mark running app first
			markRunningApps(appFlows);

			// Two lookups by package name: currentApps finds entries to update, and newApps tells
			// which entries to drop. Example: list [A, B] with snapshot [B', C] updates B from B',
			// appends C itself and removes A, giving [B, C].
			final Map<Object, AppFlowState> currentApps = new HashMap<Object, AppFlowState>();
			final Map<Object, AppFlowState> newApps = new HashMap<Object, AppFlowState>();
			for (final AppFlowState app : this.appList) {
				currentApps.put(app.pkgName, app);
			}
			for (final AppFlowState app : (List<AppFlowState>) appFlows) {
				newApps.put(app.pkgName, app);
			}
			// Reset here, so a non-null snapshot triggers a redraw only if a field, an addition or
			// a removal changed. A null snapshot keeps true and clears the list.
			isModified = false;
			for (final AppFlowState app : (List<AppFlowState>) appFlows) {
				final AppFlowState existing = currentApps.get(app.pkgName);
				if (existing != null) {
					if (!existing.appName.equals(app.appName)) {
						LogUtils.verbose(this, "chang appName:", null);
						existing.appName = app.appName;
						isModified = true;
					}
					if (existing.connState != app.connState) {
						LogUtils.verbose(this, "chang connState:", null);
						existing.connState = app.connState;
						isModified = true;
					}
					if (existing.dataFlow != app.dataFlow) {
						LogUtils.verbose(this, "chang dataRx:", null);
						existing.dataFlow = app.dataFlow;
						isModified = true;
					}
					if (existing.wifiFlow != app.wifiFlow) {
						LogUtils.verbose(this, "chang dataTx:", null);
						existing.wifiFlow = app.wifiFlow;
						isModified = true;
					}
					if (existing.totalFlow != app.totalFlow) {
						LogUtils.verbose(this, "chang wifiRx:", null);
						existing.totalFlow = app.totalFlow;
						isModified = true;
					}
					if (existing.active != app.active) {
						LogUtils.verbose(this, "chang isRunning:", null);
						existing.active = app.active;
						isModified = true;
					}
					continue;
				}
				// The snapshot's own object is appended, so later snapshots compare against it.
				this.appList.add(app);
				isModified = true;
			}
			// drop apps that are no longer reported
			final Iterator<AppFlowState> iterator = this.appList.iterator();
			// Removal goes through the iterator, because removing from appList inside a for-each
			// loop would throw ConcurrentModificationException.
			while (iterator.hasNext()) {
				final AppFlowState app = iterator.next();
				if (!newApps.containsKey(app.pkgName)) {
					iterator.remove();
					LogUtils.verbose(this, "remove pkg:" + app, null);
					isModified = true;
				}
			}
		} else {
			this.appList.clear();
		}
		// Traffic is filled for the chosen period only after the merge, and then the list is
		// sorted. The redraw is queued as message 0 on refreshHandler rather than done here.
		if (isModified && !this.searchVisible) {
			applyFlowType(this.appList);
			sortAppList();
			this.refreshHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// do nothing
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		// do nothing
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.button_hide_search: {
			final Animation searchOut = AnimationUtils.loadAnimation(this, R.anim.search_bar_out);
			this.searchBar.startAnimation(searchOut);
			this.searchBar.setVisibility(View.GONE);
			final Animation titleIn = AnimationUtils.loadAnimation(this, R.anim.title_bar_in);
			this.titleBar.startAnimation(titleIn);
			this.titleBar.setVisibility(View.VISIBLE);
			// Clearing a non-empty query fires onTextChanged with empty text, which runs the
			// adapter filter again. An empty query is left alone, which skips a needless filter
			// pass.
			final String keyword = this.searchInput.getText().toString();
			if (keyword != null && keyword.length() > 0) {
				this.searchInput.setText("");
			}
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
			// With the flag cleared, the next snapshot sorts and redraws the full list again.
			this.searchVisible = false;
			break;
		}
		case R.id.button_show_search: {
			final Animation searchIn = AnimationUtils.loadAnimation(this, R.anim.search_bar_in);
			this.searchBar.startAnimation(searchIn);
			this.searchBar.setVisibility(View.VISIBLE);
			final Animation titleOut = AnimationUtils.loadAnimation(this, R.anim.title_bar_out);
			this.titleBar.startAnimation(titleOut);
			this.titleBar.setVisibility(View.GONE);
			this.searchVisible = true;
			break;
		}
		case R.id.button_select_all_mobile:
			// Toggle rule: if every app is already checked for mobile, all are unchecked;
			// otherwise all are checked. Example: with three apps and one unchecked, the flag
			// becomes false, all three become checked and the flag ends true. On an empty list the
			// flag starts true and ends false, and nothing changes.
			this.mobileAllSelected = true;
			for (final AppFlowState app : this.appList) {
				if (!app.dataChecked) {
					this.mobileAllSelected = false;
					break;
				}
			}
			for (final AppFlowState app : this.appList) {
				app.dataChecked = !this.mobileAllSelected;
			}
			this.mobileAllSelected = !this.mobileAllSelected;
			// The whole list goes to FirewallManager.applyRules after each press, and then the
			// adapter redraws the checkboxes.
			FirewallManager.applyRules(this.application, this.refreshHandler, this.appList);
			if (this.appAdapter != null) {
				this.appAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.button_select_all_wifi:
			// Same toggle rule as the mobile column, applied to wifiChecked.
			this.wifiAllSelected = true;
			for (final AppFlowState app : this.appList) {
				if (!app.wifiChecked) {
					this.wifiAllSelected = false;
					break;
				}
			}
			for (final AppFlowState app : this.appList) {
				app.wifiChecked = !this.wifiAllSelected;
			}
			this.wifiAllSelected = !this.wifiAllSelected;
			FirewallManager.applyRules(this.application, this.refreshHandler, this.appList);
			if (this.appAdapter != null) {
				this.appAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.fw_switch_toggle:
			// turnOn is the opposite of the stored state, so each press asks for the other state.
			final boolean turnOn = !FirewallSettings.isEnabled(this.application);
			if (!FirewallSettings.hasRoot(this.application, !turnOn)) {
				// Without root, turning on changes no setting here. The notice dialog, whose
				// reminder is kept under pref_tips_for_no_root_whitelist, passes the choice to
				// NoRootConfirmAction or NoRootCancelAction.
				if (turnOn) {

					this.tipsDialog.showDialogWithIcon(this.getString(R.string.firewall_notice_title), this
							.getString(R.string.firewall_notice_message), null, null,
							this.getString(R.string.firewall_notice_never_alert), "pref_tips_for_no_root_whitelist", this
									.getString(R.string.firewall_notice_okay), new NoRootConfirmAction(this), this.getString(android.R.string.cancel),
							new NoRootCancelAction(this));
				} else {
					// Without root, turning off disables the firewall and stops FirewallRules
					// directly, with no dialog.
					FirewallSettings.setEnabled(this.getApplicationContext(), false);
					FirewallRules.stop();
				}
			} else {
				// make it toggle firewall...
				FirewallSettings.setEnabled(this.application, turnOn);

				final String firewallMode = FirewallSettings.getMode(this);
				// On a rooted device, pressing the switch in either direction moves a stored
				// no-root mode to blacklist.
				if ("norootwhitelist".equals(firewallMode)) {
					FirewallSettings.setMode(this.application, "blacklist");
				}
				if (turnOn) {
					// On SDK 14 and above, rules are not applied here; the tip dialog passes its
					// OK press to Android4TipAction. Below 14 the rules are applied at once.
					if (CommonUtil.getSdkVersion() >= 14) {
						this.tipsDialog.showDialogWithIcon(
								null,
								this.getString(R.string.firewall_notice_android4_rooted),
								null, this.getString(R.string.firewall_notice_android4_rooted_title), this
										.getString(R.string.firewall_notice_never_alert),
								"pref_tips_android4_rooted_firewall", this.getString(android.R.string.ok), new Android4TipAction(this),
								null, null);
					} else {
						// apply changes...
						FirewallManager.applyRules(this.application, this.refreshHandler, this.appList);
					}
				} else {
					// Turning off with root purges the applied rules.
					FirewallSettings.purgeRules(this.application);
				}

				// FirewallRules is stopped on both rooted paths, whether the firewall was turned
				// on or off.
				FirewallRules.stop();
			}

			// Runs on every path, so the switch reflects the stored state. The no-root turn-on
			// path has not changed that state.
			this.updateFirewallModeUi();

			break;
		case R.id.fw_mode_toggle:
			// With root, blacklist and whitelist swap, and any other stored mode, such as
			// norootwhitelist, becomes blacklist. Rules are applied again only while the firewall
			// is on.
			if (FirewallSettings.hasRoot(this.application, true)) {
				if ("blacklist".equals(FirewallSettings.getMode(this.application))) {

					FirewallSettings.setMode(this.application, "whitelist");

				} else {
					FirewallSettings.setMode(this.application, "blacklist");
				}
				// apply changes...
				if (FirewallSettings.isEnabled(this.application)) {
					FirewallManager.applyRules(this.application, this.refreshHandler, this.appList);
				}
			} else {
				// Without root, every press forces the mode to norootwhitelist, and FirewallRules
				// is started or stopped to match the enabled flag.
				FirewallSettings.setMode(this.application, "norootwhitelist");
				if (FirewallSettings.isEnabled(this.application)) {
					FirewallRules.start(this.application);
				} else {
					FirewallRules.stop();
				}
			}
			this.updateFirewallModeUi();

			break;
		case android.R.id.text2:
			// Flow period menu anchored on the label. Each action receives both this screen and
			// the menu.
			final ArrowPopup flowMenu = new ArrowPopup(v);

			PopupItem popupFlowAll = new PopupItem();
			popupFlowAll.setText(this.getString(R.string.fw_flow_type_all));
			popupFlowAll.setListener(new FlowAllAction(this, flowMenu));
			flowMenu.addItem(popupFlowAll);

			PopupItem popup2g3g = new PopupItem();
			popup2g3g.setText(this.getString(R.string.fw_flow_type_2g3g));
			popup2g3g.setListener(new Flow2g3gAction(this, flowMenu));
			flowMenu.addItem(popup2g3g);

			PopupItem popup7 = new PopupItem();
			popup7.setText(this.getString(R.string.fw_flow_type_7));
			popup7.setListener(new Flow7DaysAction(this, flowMenu));
			flowMenu.addItem(popup7);

			PopupItem popup30 = new PopupItem();
			popup30.setText(this.getString(R.string.fw_flow_type_30));
			popup30.setListener(new Flow30DaysAction(this, flowMenu));
			flowMenu.addItem(popup30);

			flowMenu.show();
			break;
		case R.id.button_flow_reset:
			// The in-memory counters are zeroed too, so the list shows zero at once instead of
			// waiting for the next snapshot.
			this.flowManager.clearAppLogs();
			for (final AppFlowState app : this.appList) {
				app.dataFlow = app.wifiFlow = app.totalFlow = 0l;
			}
			if (this.appAdapter != null) {
				this.appAdapter.notifyDataSetChanged();
			}
			AppHelper.showToast(this.application, this.getString(R.string.fw_flow_stat_reset));
			break;
		case R.id.button_sort:
			this.sortMenu = new ArrowPopup(v);
			for (int i = 0; i < this.sortLabels.length; i++) {
				final PopupItem popupSort = new PopupItem();

				// Read from preferences on each pass, falling back to sortType. The item at the
				// saved index gets the check icon.
				final int savedSortType = this.prefs.getInt("FIREWALL_SORT_TYPE", this.sortType);

				if (savedSortType == i) {
					// Indices 3, 4 and 5 show no direction arrow. Of the others, the checked item
					// shows the current direction and the rest show the descending arrow.
					if (i == 5 || i == 3 || i == 4) {
						popupSort.setText(this.sortLabels[i]);
					} else {
						popupSort.setText(this.sortLabels[i] + (this.sortDescending ? "↓" : "↑"));
					}
					final Drawable icon = this.getResources().getDrawable(R.drawable.ic_menu_check);
					popupSort.setIcon(icon);
				} else {
					if (i == 5 || i == 3 || i == 4) {
						popupSort.setText(this.sortLabels[i]);
					} else {
						popupSort.setText(this.sortLabels[i] + "↓");
					}
					popupSort.setIcon(null);
				}

				// set sort action
				popupSort.setListener(new SortItemAction(this, i, savedSortType));
				this.sortMenu.addItem(popupSort);
			}
			this.sortMenu.resetAnimation();
			this.sortMenu.show();

			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_firewall);
		// initialze
		this.application = (HiNetApplication) this.getApplication();
		this.prefs = new PreferenceHelper(this.application);
		this.sortLabels = this.getResources().getStringArray(R.array.sort_labels);

		// hide search bar
		this.findViewById(R.id.button_hide_search).setOnClickListener(this);
		// show search bar
		this.findViewById(R.id.button_show_search).setOnClickListener(this);
		this.searchBar = (RelativeLayout) this.findViewById(R.id.input_bar);
		this.titleBar = (RelativeLayout) this.findViewById(R.id.title_bar);

		this.selectAllMobileView = (ImageView) this.findViewById(R.id.button_select_all_mobile);
		this.selectAllMobileView.setOnClickListener(this);

		this.selectAllWifiView = (ImageView) this.findViewById(R.id.button_select_all_wifi);
		this.selectAllWifiView.setOnClickListener(this);

		this.firewallSwitch = (HiNetToggleButton) this.findViewById(R.id.fw_switch_toggle);
		this.firewallSwitch.setOnClickListener(this);

		this.modeSwitch = (HiNetToggleButton) this.findViewById(R.id.fw_mode_toggle);
		this.modeSwitch.setOnClickListener(this);

		this.modeDescription = (TextView) this.findViewById(R.id.fw_mode_description);

		this.searchInput = (EditText) this.findViewById(R.id.input_search);

		this.flowTypeLabel = (TextView) this.findViewById(android.R.id.text2);
		this.flowTypeLabel.setOnClickListener(this);

		// The header is inflated without a parent, and only its reset button is wired here.
		this.headerView = LayoutInflater.from(this).inflate(R.layout.header_data_flow, null);
		final Button resetButton = (Button) this.headerView.findViewById(R.id.button_flow_reset);
		resetButton.setOnClickListener(this);

		this.findViewById(R.id.button_sort).setOnClickListener(this);

		this.tipsDialog = new AppHelper(this);

		// append listeners
		this.searchInput.addTextChangedListener(this);

		// get flow listener source
		this.flowManager = FlowStatManager.getInstance(this.application);
		// collect apps using a temporary dumb list
		this.appList = new ArrayList<AppFlowState>();

		// create and assign adapter
		this.appAdapter = new AppListAdapter(this.application, this.refreshHandler, this.appList);

		// load sort type
		this.sortType = this.prefs.getInt("FIREWALL_SORT_TYPE", this.sortType);
		// The sort settings are read after the adapter exists. If the intent carries
		// flag_firewall_sort_by, it overrides the saved sort type for this screen but is not saved
		// here.
		this.sortDescending = this.prefs.getBoolean("FIREWALL_SORT_DESC", this.sortDescending);
		// The notifications open this tab through Main with the sort they want shown.
		this.sortType = this.getIntent().getIntExtra("flag_firewall_sort_by", this.sortType);

		// render list
		this.application.getHandlers().getWorkerHandler().post(
				new LoadAppsTask(this, this.appList, this.application, this.appAdapter, this.refreshHandler));
		this.application.getHandlers().getWorkerHandler().post(new AdapterRefreshTask(this, this.appAdapter));
		// show initial state
		this.updateFirewallModeUi();
		this.updateFlowTypeLabel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back shows the exit confirmation on the parent activity and consumes the key, so
			// this screen does not finish by itself on back.
			AppHelper.showExitConfirm(this.getParent());
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// remove listener
		this.flowManager.removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// append listener to collect data
		this.flowManager.addListener(this);
	}

	@Override
	public void onTextChanged(final CharSequence source, final int start, final int before, final int count) {
		// Each keystroke runs the adapter's Filter, which works asynchronously. While the search
		// bar is open, snapshot merges skip their redraw.
		if (this.appAdapter != null) {
			LogUtils.info(this, "filtering...", null);
			// start filtering...
			this.appAdapter.getFilter().filter(source);
		}
	}

	/**
	 * Maps the stored flow types 0, 7, 30 and -1 to labels, the same values applyFlowType handles.
	 * Any other value leaves the label unchanged.
	 */
	final void updateFlowTypeLabel() {
		final int selectedMode = this.prefs.getInt("FIREWALL_FLOW_TYPE", 0);

		if (selectedMode == 0) {
			this.flowTypeLabel.setText(this.getString(R.string.fw_flow_type_all));
		} else if (selectedMode == 7) {
			this.flowTypeLabel.setText(this.getString(R.string.fw_flow_type_7));
		} else if (selectedMode == 30) {
			this.flowTypeLabel.setText(this.getString(R.string.fw_flow_type_30));
		} else if (selectedMode == -1) {
			this.flowTypeLabel.setText(this.getString(R.string.fw_flow_type_2g3g));
		}
	}

	/**
	 * For -1, the day count is the package's daysElapsed for "2g3g". 0 (all time) goes to
	 * fillAppFlows as -1, every day; any other value is passed as is.
	 */
	final void applyFlowType(final List appList) {
		final int selectedMode = this.prefs.getInt("FIREWALL_FLOW_TYPE", 0);

		// determine flow type
		if (selectedMode == -1) {
			// daysElapsed comes from package info built from FlowPreferences and all stored flows,
			// with the arguments 2g3g and 1.
			final FlowPackageInfo packageInfo = FlowHelper.buildPackageInfo(new FlowPreferences(this), FlowStatManager.getAllFlows(this),
					"2g3g", 1);
			this.flowManager.fillAppFlows(appList, packageInfo.daysElapsed);
		} else {
			this.flowManager.fillAppFlows(appList, selectedMode == 0 ? -1 : selectedMode);
		}
	}

	final void markRunningApps(final List appFlows) {
		// Overwrites active on every entry, both true and false, so stale values are never
		// kept.
		final Set runningPkgNames = FirewallManager.getRunningPackages(this.application);
		for (final AppFlowState state : (List<AppFlowState>) appFlows) {
			if (runningPkgNames.contains(state.pkgName)) {
				state.active = true;
			} else {
				state.active = false;
			}
		}
	}

	final void sortAppList() {
		// Uses the current field values, and the sort type may have come from the intent extra
		// rather than from preferences.
		FirewallManager.sortApps(this.appList, this.sortType, this.sortDescending);
	}

	// persist the current sort order
	final void saveSortSettings() {
		// Written under the same keys that onCreate reads, so the sort order survives a restart.
		this.prefs.putInt("FIREWALL_SORT_TYPE", this.sortType);
		this.prefs.putBoolean("FIREWALL_SORT_DESC", this.sortDescending);
	}
}
