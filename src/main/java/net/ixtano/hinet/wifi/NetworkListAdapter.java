/*
 * Backs an expandable list with two groups of WifiNetwork entries, built from the wifi manager's
 * saved configurations and its scan results. rescan merges both sources into fresh entries, notes
 * the highest saved priority and passes them to sortAndGroup, which empties the groups and files
 * each entry by its level. updateState runs on connection events: it copies the live connection's
 * RSSI, BSSID and state onto the matching entry and starts or stops periodic scanning through the
 * ScanHandler. connectNetwork and forgetNetwork change saved configurations and then go through
 * saveConfig, which saves and rescans. getChildView turns each entry's state, security type, level
 * and frequency into a row's status line, icons and action button.
 */
package net.ixtano.hinet.wifi;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.ixtano.common.util.LogUtils;

public final class NetworkListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Applied before entries are shared out, so each group keeps the comparator's order because
     * entries are appended in sorted order.
     */
    private Comparator sorter = new ScanResultComparator(this);
    /**
     * Set by connectNetwork and cleared by the next rescan that gets a configuration list, so only
     * that one rescan shows DISABLED configurations as CURRENT.
     */
    private boolean reconnecting;
    private WifiManager wifiManager;
    /**
     * Highest priority among saved configurations as of the last rescan; connectNetwork raises it
     * by one for the chosen network, and WifiConnector copies it into the entry it saves after a
     * connection completes.
     */
    public int priority;
    /**
     * Last non-null detailed state; RSSI events pass null and so keep it.
     */
    private NetworkInfo.DetailedState lastState;
    /**
     * Refreshed in updateState and handed to each entry that rescan builds, so new entries show
     * the current connection; it is null until updateState first runs with wifi on.
     */
    private WifiInfo connectionInfo;
    private Activity activity;
    private ScanHandler stateHandler;
    /**
     * Always two NetworkList objects: index 0 AVAILABLE and index 1 NOT_AVAILABLE, and group
     * positions index straight into it.
     */
    private List groups;

    public NetworkListAdapter(Activity activity, ScanHandler stateHandler) {
        groups = new ArrayList();
        // The order of these two adds fixes which group position is which.
        groups.add(new NetworkList(activity, Availability.AVAILABLE));
        groups.add(new NetworkList(activity, Availability.NOT_AVAILABLE));

        this.activity = activity;
        this.stateHandler = stateHandler;
        wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Works only on child rows: getChildView puts the ViewHolder on the row and the WifiNetwork on
     * its statusView, while group rows have no statusView.
     */
    public static WifiNetwork networkOf(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        return (WifiNetwork) holder.statusView.getTag();
    }

    /**
     * The two tests are exclusive and there is one group of each kind, so each network lands in
     * exactly one group: level -60 goes to AVAILABLE, level Integer.MAX_VALUE goes to
     * NOT_AVAILABLE.
     */
    private void sortAndGroup(List networks) {
        refreshGroups();
        Collections.sort(networks, sorter);

        if (networks != null) {
            Iterator iterator = networks.iterator();
            while (iterator.hasNext()) {
                WifiNetwork network = (WifiNetwork) iterator.next();
                Iterator listIterator = groups.iterator();
                while (listIterator.hasNext()) {
                    NetworkList networkList = (NetworkList) listIterator.next();
                    if (networkList.getAvailability() == Availability.AVAILABLE && network.level != Integer.MAX_VALUE
                            || networkList.getAvailability() == Availability.NOT_AVAILABLE && network.level == Integer.MAX_VALUE) {
                        networkList.addNetwork(network);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties both groups but keeps them, so the group count stays two; it runs at the start of
     * every sortAndGroup and when wifi goes off.
     */
    public final void refreshGroups() {
        Iterator iterator = groups.iterator();
        while (iterator.hasNext()) {
            NetworkList networkList = (NetworkList) iterator.next();
            networkList.clear();
        }
        notifyDataSetChanged();
    }

    public final void connectNetwork(int networkId) {
        // An id of -1 is ignored, so nothing is written or reconnected for it.
        if (networkId != -1) {
            // Reset all priorities once they have grown too large
            if (priority > 1000000) {
                Iterator iterator = groups.iterator();
                while (iterator.hasNext()) {
                    NetworkList networkList = (NetworkList) iterator.next();
                    // Covers only the saved entries listed right now; entries with id -1 come from
                    // scans alone and have no configuration to update.
                    for (int i = networkList.size() - 1; i >= 0; i--) {
                        WifiNetwork network = networkList.getNetwork(i);
                        if (network.networkId != -1) {
                            WifiConfiguration configuration = new WifiConfiguration();
                            configuration.networkId = network.networkId;
                            configuration.priority = 0;
                            wifiManager.updateNetwork(configuration);
                        }
                    }
                }
                priority = 0;
            }
            WifiConfiguration configuration = new WifiConfiguration();
            configuration.networkId = networkId;
            // Pre-increment puts the target above every priority seen in the last rescan: with
            // priority 5 the target gets 6 and the field becomes 6.
            configuration.priority = ++priority;
            wifiManager.updateNetwork(configuration);
            // saveConfig also rescans, which sets priority again to the highest saved value.
            saveConfig();
            // The true argument asks the platform to disable all other networks while this one is
            // enabled.
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
            // Read by the next rescan to show the just-enabled network as CURRENT.
            reconnecting = true;
        }
    }

    public final void updateState(NetworkInfo.DetailedState detailedState) {
        // With wifi off nothing is updated; only the periodic scan is stopped.
        if (wifiManager.isWifiEnabled()) {
            // Scanning pauses while an address is being obtained; every other state, including the
            // null from RSSI events, schedules it again.
            if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                stateHandler.cancelScan();
            } else {
                stateHandler.scheduleScan();
            }
            if (detailedState != null) {
                lastState = detailedState;
            }
            // Kept in the field so the next rescan can mark new entries with the same connection.
            connectionInfo = wifiManager.getConnectionInfo();
            WifiInfo info = connectionInfo;
            NetworkInfo.DetailedState state = lastState;
            Iterator iterator = groups.iterator();
            while (iterator.hasNext()) {
                NetworkList networkList = (NetworkList) iterator.next();
                for (int i = 0; i < networkList.size(); i++) {
                    WifiNetwork network = networkList.getNetwork(i);
                    // The networkId != -1 check keeps scan-only entries from matching when the
                    // connection reports no network id, which is -1.
                    if (info != null && network.networkId != -1 && network.networkId == info.getNetworkId()) {
                        // Changing level here does not move an entry between groups; only
                        // sortAndGroup does that.
                        network.level = info.getRssi();
                        network.bssid = info.getBSSID();
                        network.wifiInfo = info;
                        network.detailedState = state;

                    } else if (network.wifiInfo != null) {
                        network.wifiInfo = null;
                        network.detailedState = null;
                    }
                }
            }
            notifyDataSetChanged();
        } else {
            stateHandler.cancelScan();
        }
    }

    /**
     * Every saved change ends in a rescan, so the list always reflects what was just saved.
     */
    public final void saveConfig() {
        wifiManager.saveConfiguration();
        rescan();
    }

    public final void forgetNetwork(int networkId) {
        wifiManager.removeNetwork(networkId);
        saveConfig();
    }

    /**
     * Scan-only entries return no configuration and are skipped; the connected network stays
     * enabled. WifiConnector calls this after a failed authentication.
     */
    public final void disableOthers() {
        Iterator iterator = groups.iterator();
        while (iterator.hasNext()) {
            NetworkList networkList = (NetworkList) iterator.next();
            Iterator iterator2 = networkList.getNetworks().iterator();
            while (iterator2.hasNext()) {
                WifiNetwork network = (WifiNetwork) iterator2.next();
                WifiConfiguration configuration = network.getConfiguration();
                if (configuration != null
                        && network.detailedState != NetworkInfo.DetailedState.CONNECTED) {
                    wifiManager.disableNetwork(configuration.networkId);
                }
            }
        }
    }

    /**
     * Builds a new list on every call: saved configurations first, then scan results that match
     * none of them.
     */
    public final void rescan() {
        List list = new ArrayList();
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            // priority is reset only when a configuration list arrives; a null list leaves the old
            // value and the reconnecting flag unchanged.
            priority = 0;
            Iterator iterator = configuredNetworks.iterator();
            while (iterator.hasNext()) {
                WifiConfiguration configuration = (WifiConfiguration) iterator.next();
                if (configuration.priority > priority) {
                    priority = configuration.priority;
                }
                // Status is changed on the returned objects for display: CURRENT shows as ENABLED,
                // and DISABLED shows as CURRENT in the first rescan after a connect.
                if (configuration.status == WifiConfiguration.Status.CURRENT) {
                    configuration.status = WifiConfiguration.Status.ENABLED;
                } else if (reconnecting && configuration.status == WifiConfiguration.Status.DISABLED) {
                    configuration.status = WifiConfiguration.Status.CURRENT;
                }
                WifiNetwork network = new WifiNetwork(configuration);
                // New entries pick up the last known connection and state, so a rescan does not
                // blank the connected row.
                network.updateConnection(connectionInfo, lastState);
                list.add(network);
            }
            reconnecting = false;
        }
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                // Results with an empty SSID or the [IBSS] ad-hoc capability are dropped.
                if (result.SSID != null && result.SSID.length() != 0
                        && !result.capabilities.contains("[IBSS]")) {
                    boolean matched = false;
                    Iterator iterator2 = list.iterator();
                    while (iterator2.hasNext()) {
                        WifiNetwork network = (WifiNetwork) iterator2.next();
                        // There is no break, so one result can update several saved entries; it
                        // becomes a new entry only if none accept it.
                        if (network.updateFromScan(result)) {
                            matched = true;
                        }
                    }
                    if (!matched) {
                        list.add(new WifiNetwork(result));
                    }
                }
            }
        }

        sortAndGroup(list);
        // Hides the activity's title-bar progress indicator after each rescan.
        activity.setProgressBarIndeterminateVisibility(false);
    }

    public final Object getChild(int groupPosition, int childPosition) {
        return ((NetworkList) groups.get(groupPosition)).getNetwork(childPosition);
    }

    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean enabled, View convertView,
                                   ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A recycled row keeps its ViewHolder in the tag, so the view lookups run only when a
            // row is first inflated.
            convertView = activity.getLayoutInflater().inflate(2130903133, null);
            holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
            holder.summaryView = (TextView) convertView.findViewById(android.R.id.title);
            holder.statusView = (TextView) convertView.findViewById(android.R.id.text1);
            holder.securityIcon = (ImageView) convertView.findViewById(2131427755);
            holder.actionButton = (Button) convertView.findViewById(android.R.id.button1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WifiNetwork network = ((NetworkList) groups.get(groupPosition)).getNetwork(childPosition);
        Context context = activity;
        int security = network.securityType;
        NetworkInfo.DetailedState state = network.detailedState;
        int level = network.level;

        String summary = "";
        String stateString;
        int resId;
        // A non-null state means the entry carries connection state; for open networks (security
        // 0) the status text stays the plain state string.
        if (state != null) {
            stateString = WifiUtils.getStateString(context, state);
            if (security != 0) {
                String[] reasons = context.getResources().getStringArray(2131230775);
                String[] securities = context.getResources().getStringArray(2131230777);
                resId = 2131165724;
                int channelIndex = 0;
                int linkSpeed = 0;
                // A channel is only worked out for entries in range; its index picks the format
                // and goes into it as text.
                if (level != Integer.MAX_VALUE) {
                    channelIndex = WifiNetwork.channelIndex(network.frequency);
                    resId = channelIndex > 0 ? 2131165761 : resId;
                    if (network.wifiInfo != null && network.wifiInfo.getLinkSpeed() > 0) {
                        linkSpeed = network.wifiInfo.getLinkSpeed();
                        // A positive link speed from the live connection selects the speed format,
                        // which takes four arguments.
                        resId = 2131165752;
                    }
                }
                // CONNECTED overrides any format chosen above, but the argument list still follows
                // linkSpeed and resId below.
                if (state == NetworkInfo.DetailedState.CONNECTED) {
                    resId = 2131165756;
                }

                if (linkSpeed > 0) {
                    LogUtils.debug(context, "state,------->>>" + state + "ordinal" + state.ordinal(), null);
                    String reasonText = state.ordinal() < reasons.length ? reasons[state.ordinal()] : "";
                    // Example: a secured network CONNECTED on channel 6 at 54 gets the CONNECTED
                    // format with the security label, "6", 54 and the reason for its state.
                    stateString = String.format(context.getString(resId), new Object[]{
                            securities[security], String.valueOf(channelIndex), Integer.valueOf(linkSpeed),
                            reasonText});
                } else if (resId == 2131165724) {
                    // The plain status format has no channel slot.
                    stateString = String.format(context.getString(resId), new Object[]{
                            securities[security], reasons[state.ordinal()]});
                } else {
                    stateString = String.format(context.getString(resId), new Object[]{
                            securities[security], String.valueOf(channelIndex), reasons[state.ordinal()]});
                }
            }
        } else {
            // Without connection state the summary has three cases: out of range, saved (disabled
            // or enabled text), or in range but unsaved, which leaves it empty.
            if (level == Integer.MAX_VALUE) {
                summary = context.getString(2131165722);
            } else if (network.configuration != null) {
                summary = context.getString(network.configuration.status == WifiConfiguration.Status.DISABLED ?
                        2131165721 : 2131165720);
            }

            // Counts as available only when in range and not a disabled saved network; this picks
            // between the two channel formats.
            boolean available = (network.configuration == null || network.configuration.status != WifiConfiguration.Status.DISABLED)
                    && level != Integer.MAX_VALUE;
            String[] securities = context.getResources().getStringArray(2131230777);

            // Open networks always use the base format with no channel.
            if (security == 0) {
                stateString = String.format(context.getString(2131165724), new Object[]{
                        securities[security], summary});
            } else {
                resId = 2131165724;
                int channelIndex = 0;
                if (level != Integer.MAX_VALUE) {
                    channelIndex = WifiNetwork.channelIndex(network.frequency);
                    if (channelIndex > 0) {
                        resId = available ? 2131165763 : 2131165761;
                    }
                }

                // The argument count follows the format: three with a channel, two without.
                stateString = channelIndex > 0 ?
                        String.format(context.getString(resId), new Object[]{securities[security],
                                String.valueOf(channelIndex), summary}) :
                        String.format(context.getString(resId), new Object[]{securities[security], summary});
            }
        }

        // Saved networks get one fixed icon; unsaved ones get another whose drawable state marks
        // secured networks.
        if (network.configuration != null) {
            holder.icon.setImageResource(2130837889);
        } else {
            holder.icon.setImageResource(2130837886);
            int attributes[] = network.securityType != 0 ? WifiNetwork.styleAttrs : WifiNetwork.emptyAttrs;
            holder.icon.setImageState(attributes, true);
        }

        // The same level that decides the group drives the icon level through
        // WifiUtils.signalLevel.
        holder.icon.setImageLevel(WifiUtils.signalLevel(network.level));
        holder.summaryView.setText(network.ssid);
        holder.securityIcon
                .setVisibility(network.getStatus() == NetworkStatus.CONNETECTED ? View.VISIBLE : View.GONE);
        holder.statusView.setText(stateString);
        // Read back by networkOf when a row is clicked.
        holder.statusView.setTag(network);

        // The button appears only for saved, in-range networks that are not connected, so onClick
        // only receives networks that have a configuration.
        holder.actionButton
                .setVisibility(network.level != Integer.MAX_VALUE && network.configuration != null
                        && network.getStatus() != NetworkStatus.CONNETECTED ? View.VISIBLE : View.GONE);

        holder.actionButton.setOnClickListener(this);
        holder.actionButton.setTag(network);
        // A saved but disconnected network gets different button text and a disabled button.
        holder.actionButton.setText(network.isSavedDisconnected() ? activity.getString(2131165781) : activity.getString(2131165725));
        holder.actionButton.setEnabled(!network.isSavedDisconnected());
        return convertView;
    }

    public final int getChildrenCount(int groupPosition) {
        return ((NetworkList) groups.get(groupPosition)).size();
    }

    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public final int getGroupCount() {
        // Always two, one per Availability group.
        return groups.size();
    }

    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Group rows reuse ViewHolder but fill only ssidView, which shows the group's status text.
     */
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                   ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = activity.getLayoutInflater().inflate(2130903066, null);
            holder = new ViewHolder();
            holder.ssidView = (TextView) convertView.findViewById(2131427631);
            convertView.setTag(holder);
        }
        holder.ssidView.setText(((NetworkList) groups.get(groupPosition)).getStatusText());
        return convertView;
    }

    public final boolean hasStableIds() {
        return true;
    }

    /**
     * Every row is selectable, so child clicks reach WifiConnector and open the dialog.
     */
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public final void onClick(View view) {
        // Only the row button is handled; its tag holds the WifiNetwork set in getChildView.
        switch (view.getId()) {
            case android.R.id.button1:
                connectNetwork(((WifiNetwork) view.getTag()).networkId);
                break;
        }
    }
}
