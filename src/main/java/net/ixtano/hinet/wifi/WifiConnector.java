/*
 * Activity that lists nearby and saved wifi networks through NetworkListAdapter and connects,
 * edits or forgets them through WifiConfigDialog. While resumed it receives six wifi broadcasts,
 * and handleEvent turns them into rescans, state updates or the wifi on/off views. Tapping a row
 * opens the dialog for that network; the dialog's buttons come back to onClick(DialogInterface,
 * int), which forgets, updates, adds or connects a network and keeps the dialog's entry in
 * pendingNetwork. A later supplicant COMPLETED saves that entry through WifiBackupManager with the
 * connected id and priority, while an authentication failure reopens the dialog as editable.
 * Started for ACTION_CREATE_SHORTCUT, it only returns a shortcut intent and finishes.
 */
package net.ixtano.hinet.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import net.ixtano.common.ui.ListActivityBase;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.common.AppHelper;

public class WifiConnector extends ListActivityBase implements DialogInterface.OnClickListener, View.OnClickListener,
        AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {
    NetworkListAdapter adapter;
    WifiBackupManager networkSaver;
    /**
     * Entry read from the dialog's positive button; it is cleared by an authentication failure, by
     * COMPLETED, or when no connection is started.
     */
    WifiEntry pendingNetwork;
    private WifiConfigDialog dialog;
    WifiManager wifiManager;
    ScanHandler stateHandler;
    /**
     * Network of the last tapped row; handleEvent may clear it or build it from pendingNetwork.
     */
    WifiNetwork selectedNetwork;
    private final IntentFilter intentFilter = new IntentFilter();
    private final BroadcastReceiver receiver;

    /**
     * The receiver is built once here, so onResume and onPause register and unregister the same
     * object.
     */
    public WifiConnector() {
        // common wifi connector func
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        receiver = new ConnectorReceiver(this);
    }

    // Handles the wifi broadcasts delivered to the receiver
    static void handleEvent(WifiConnector connector, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            ImageView wifiButton = (ImageView) connector.findViewById(2131427758);
            TextView stateText = (TextView) connector.findViewById(android.R.id.text1);
            // Every state other than ENABLING or ENABLED, including the WIFI_STATE_UNKNOWN
            // default, stops scanning, empties both groups, hides the list and lets the button
            // turn wifi on again.
            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLING:
                    stateText.setText(connector.getString(2131165754));
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    // Turning on resumes periodic scans, shows the list and fills it straight
                    // away.
                    wifiButton.setBackgroundResource(2130837709);
                    connector.stateHandler.scheduleScan();
                    connector.getListView().setVisibility(View.VISIBLE);
                    connector.adapter.rescan();
                    break;
                default:
                    stateText.setText(connector.getString(2131165749));
                    wifiButton.setEnabled(true);
                    connector.stateHandler.cancelScan();
                    connector.adapter.refreshGroups();
                    connector.getListView().setVisibility(View.GONE);
                    break;
            }
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            connector.adapter.rescan();
        } else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(action)) {
            // New network ids can make a saved selection's id stale, so only saved selections are
            // dropped; scan-only selections with id -1 stay.
            if (connector.selectedNetwork != null && connector.selectedNetwork.networkId != -1) {
                connector.selectedNetwork = null;
            }
            connector.adapter.rescan();
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            SupplicantState supplicantState = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(supplicantState);
            // With no error extra the code is 0, which never equals ERROR_AUTHENTICATING.
            int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
            LogUtils.debug(connector, "DetailedState" + detailedState + "mSelected !=  null"
                    + (connector.selectedNetwork != null) + "errorCode" + errorCode, null);
            // An authentication failure while a dialog connection is pending reopens the dialog as
            // editable for the selected network, or for the pending entry when NETWORK_IDS_CHANGED
            // has dropped the selection. Pending is cleared so this happens once per attempt.
            if (connector.pendingNetwork != null && supplicantState == SupplicantState.DISCONNECTED
                    && errorCode == WifiManager.ERROR_AUTHENTICATING) {
                // Needed when a NETWORK_IDS_CHANGED broadcast cleared the selection during the
                // attempt.
                if (connector.selectedNetwork == null)
                    connector.selectedNetwork = new WifiNetwork(connector.pendingNetwork);
                AppHelper.showAlert(connector, connector.getString(2131165748, connector.selectedNetwork.ssid));
                connector.showDialog(connector.selectedNetwork, true);
                // Leaves only the connected network enabled while the user edits the failed one.
                connector.adapter.disableOthers();
                connector.pendingNetwork = null;
            }
            // Exclusive with the failure block above, as it needs COMPLETED instead of
            // DISCONNECTED.
            if (connector.pendingNetwork != null && supplicantState == SupplicantState.COMPLETED) {
                WifiInfo connectionInfo = connector.wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    connector.pendingNetwork.networkId = connectionInfo.getNetworkId();
                    // adapter.priority was raised by connectNetwork for this connection, so the
                    // saved entry records that value.
                    connector.pendingNetwork.priority = connector.adapter.priority;
                }
                connector.networkSaver.save(connector.pendingNetwork);
                connector.adapter.rescan();
                connector.pendingNetwork = null;
            }
            // Runs for every supplicant event, after any dialog or save handling.
            connector.adapter.updateState(detailedState);
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo.DetailedState detailedState = ((NetworkInfo) intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getDetailedState();
            connector.adapter.updateState(detailedState);
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            // RSSI events pass null so the last detailed state is kept while signal levels
            // refresh.
            connector.adapter.updateState((NetworkInfo.DetailedState) null);
        }
    }

    final void showDialog(WifiNetwork network, boolean editable) {
        // Any open dialog is closed first, so just one is shown; this activity is the dialog's
        // button listener.
        if (dialog != null)
            dialog.dismiss();

        dialog = new WifiConfigDialog(this, this, network, editable);
        dialog.show();
    }

    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        selectedNetwork = NetworkListAdapter.networkOf(view);
        showDialog(selectedNetwork, false);
        // Returning true marks the click as handled.
        return true;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_NEUTRAL && selectedNetwork != null) {
            // The neutral button forgets the selected network, which then saves and rescans.
            adapter.forgetNetwork(selectedNetwork.networkId);
        } else if (which == DialogInterface.BUTTON_POSITIVE && dialog != null) {
            // Taken before building the configuration; it is only saved when a later COMPLETED
            // event arrives, and dropped below when no connection is started.
            pendingNetwork = dialog.readEntry();
            WifiConfiguration configuration = dialog.buildWifiConfiguration();

            // With no new configuration the positive button acts on the selection: a connected
            // network is disabled, any other is connected unless unlockIfNeeded returns true.
            if (configuration == null) {
                if (selectedNetwork != null) {
                    if (selectedNetwork.detailedState == NetworkInfo.DetailedState.CONNECTED) {
                        wifiManager.disableNetwork(selectedNetwork.networkId);
                    } else {
                        if (!WifiUtils.unlockIfNeeded(this,
                                selectedNetwork.getConfiguration())) {
                            adapter.connectNetwork(selectedNetwork.networkId);
                        }
                    }
                }
            } else {
                // A configuration with an id edits a saved network: it is updated, saved, then
                // connected unless unlockIfNeeded returns true, in which case nothing stays
                // pending.
                if (configuration.networkId != -1) {
                    if (selectedNetwork != null) {
                        wifiManager.updateNetwork(configuration);
                        adapter.saveConfig();
                        if (!WifiUtils.unlockIfNeeded(this,
                                selectedNetwork.getConfiguration())) {
                            adapter.connectNetwork(selectedNetwork.networkId);
                        } else {
                            pendingNetwork = null;
                        }
                    }
                } else {
                    // addNetwork returns -1 on failure, in which case only the pending entry is
                    // dropped.
                    int networkId = wifiManager.addNetwork(configuration);
                    if (networkId != -1) {
                        // false enables the new network without disabling the others.
                        wifiManager.enableNetwork(networkId, false);
                        // Lets unlockIfNeeded see the id the platform assigned.
                        configuration.networkId = networkId;

                        // saveOnly short-circuits, so unlockIfNeeded is not called then; either way
                        // the network is only saved, not connected, and nothing is pending.
                        if (dialog.saveOnly
                                || WifiUtils.unlockIfNeeded(this, configuration)) {
                            adapter.saveConfig();
                            pendingNetwork = null;
                        } else {
                            adapter.connectNetwork(networkId);
                        }
                    } else {
                        pendingNetwork = null;
                    }
                }
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // The button is disabled so repeated taps don't re-send the enable request while wifi
            // starts; a later off state enables it again.
            case 2131427758:
                wifiManager.setWifiEnabled(true);
                view.setEnabled(false);
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before content is set, which is why it comes first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(2130903132);
        wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        networkSaver = new WifiBackupManager(this);
        stateHandler = new ScanHandler(this, wifiManager);
        // The adapter shares this ScanHandler, so its state updates and this activity's broadcasts
        // drive the same scanning.
        adapter = new NetworkListAdapter(this, stateHandler);

        ExpandableListView listView = (ExpandableListView) getListView();
        listView.setAdapter(adapter);

        // Both groups start expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        listView.setOnChildClickListener(this);
        // The list starts hidden while wifi is off; WIFI_STATE_CHANGED broadcasts show or hide it
        // later.
        listView.setVisibility(wifiManager.isWifiEnabled() ? View.VISIBLE : View.GONE);
        listView.setOnGroupClickListener(new GroupClickConsumer(this));

        // The shortcut result points back at this activity by class name; the activity then
        // finishes without wiring its buttons.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.setClassName(this, WifiConnector.class.getName());

            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(2131165750));

            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(
                    this, 2130837685));

            setResult(RESULT_OK, intent);
            finish();
        } else {
            findViewById(android.R.id.button1).setOnClickListener(new CloseClickListener(this));
            findViewById(2131427758).setOnClickListener(this);
        }
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Behaves like onChildClick: the row's network becomes the selection and opens a read-only
        // dialog.
        selectedNetwork = NetworkListAdapter.networkOf(view);
        showDialog(selectedNetwork, false);
    }

    protected void onPause() {
        super.onPause();
        // Broadcasts and scans stop while paused, and the dialog is dropped so showDialog has none
        // left to dismiss.
        unregisterReceiver(receiver);
        stateHandler.cancelScan();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    protected void onResume() {
        super.onResume();
        // No scan is started here; scanning follows from the broadcasts handleEvent receives.
        registerReceiver(receiver, intentFilter);
    }
}
