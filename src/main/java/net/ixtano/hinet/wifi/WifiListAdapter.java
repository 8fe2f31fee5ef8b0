package net.ixtano.hinet.wifi;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixtano.common.root.PackageStateChanger;
import net.ixtano.hinet.R;

/**
 * Check list of the password manager. Backup mode lists the saved networks, each with its
 * PasswordStatus; restore mode lists the backup records. Checks are kept by SSID across rebuilds.
 */
public final class WifiListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private final Activity activity;
    private final WifiManager wifiManager;
    private final WifiBackupManager backupManager;
    private final boolean hasRoot;
    private final boolean backupMode;
    private List entries = new ArrayList();
    private final List statuses = new ArrayList();
    private final Set checked = new HashSet();
    /**
     * While true (the confirm dialog is open), wifi broadcasts do not rebuild the list; refresh
     * clears it.
     */
    public boolean suppressRefresh;

    /**
     * Root is only asked for by ConfigSaveTask, through PackageStateChanger; here hasRoot says
     * whether every saved password can be read.
     */
    public WifiListAdapter(Activity activity, WifiManager wifiManager, PackageStateChanger stateChanger,
                           boolean hasRoot, boolean backupMode) {
        this.activity = activity;
        this.wifiManager = wifiManager;
        this.hasRoot = hasRoot;
        this.backupMode = backupMode;
        backupManager = new WifiBackupManager(activity);
    }

    public final void refresh() {
        suppressRefresh = false;
        load();
    }

    /**
     * Scan results hide the title progress that ScanHandler shows; every event rebuilds the list
     * unless suppressed.
     */
    public final void onWifiEvent(Intent intent) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction()))
            activity.setProgressBarIndeterminateVisibility(false);
        if (!suppressRefresh)
            load();
    }

    /**
     * The checked entries; for a backup, those whose password cannot be had are left out.
     */
    public final List getCheckedItems(boolean backup) {
        List items = new ArrayList();
        for (int i = 0; i < entries.size(); i++) {
            WifiEntry entry = (WifiEntry) entries.get(i);
            if (checked.contains(entry.ssid) && !(backup && statuses.get(i) == PasswordStatus.NEEDVALIDATE))
                items.add(entry);
        }
        return items;
    }

    private void load() {
        statuses.clear();
        if (!backupMode) {
            entries = backupManager.loadBackup();
            for (int i = 0; i < entries.size(); i++)
                statuses.add(null);
        } else {
            entries = new ArrayList();
            List backup = backupManager.loadBackup();
            List validated = backupManager.loadValidated();
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            if (configs != null) {
                for (WifiConfiguration config : configs) {
                    WifiNetwork network = new WifiNetwork(config);
                    WifiEntry entry = new WifiEntry();
                    entry.ssid = network.ssid;
                    entry.securityType = network.securityType;
                    entry.networkId = network.networkId;
                    entry.priority = config.priority;
                    entry.configuration = config;
                    entry.bssid = network.bssid;
                    WifiEntry known = WifiBackupManager.find(validated, entry.ssid, entry.securityType);
                    if (known != null && known.password.length() != 0) {
                        entry.password = known.password;
                        entry.identity = known.identity;
                    }
                    entries.add(entry);
                    statuses.add(statusOf(entry, backup));
                }
            }
        }
        notifyDataSetChanged();
    }

    private PasswordStatus statusOf(WifiEntry entry, List backup) {
        if (entry.securityType == 0)
            return PasswordStatus.NOPASSWORD;
        if (!hasRoot && entry.password.length() == 0)
            return PasswordStatus.NEEDVALIDATE;
        if (WifiBackupManager.find(backup, entry.ssid, entry.securityType) != null)
            return PasswordStatus.HASBACKUP;
        return PasswordStatus.CANBACKUP;
    }

    public final int getCount() {
        return entries.size();
    }

    public final Object getItem(int position) {
        return entries.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.wifi_pwdinfo_item, parent, false);
        WifiEntry entry = (WifiEntry) entries.get(position);
        PasswordStatus status = (PasswordStatus) statuses.get(position);
        ((TextView) convertView.findViewById(R.id.pwd_ssid)).setText(entry.ssid);

        String summary;
        if (status == PasswordStatus.NEEDVALIDATE)
            summary = activity.getString(R.string.wifi_pwdmng_validate);
        else if (status == PasswordStatus.HASBACKUP)
            summary = activity.getString(R.string.wifi_pwdmng_hasbackup);
        else
            summary = activity.getResources().getStringArray(R.array.wifi_security_types)[entry.securityType];
        ((TextView) convertView.findViewById(R.id.pwd_status)).setText(summary);

        CheckBox box = (CheckBox) convertView.findViewById(R.id.pwd_check);
        // The listener is set after the state, so recycling a row does not change the checks.
        box.setOnCheckedChangeListener(null);
        box.setChecked(checked.contains(entry.ssid));
        box.setEnabled(status != PasswordStatus.NEEDVALIDATE);
        box.setTag(entry);
        box.setOnCheckedChangeListener(this);
        return convertView;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        String ssid = ((WifiEntry) button.getTag()).ssid;
        if (isChecked)
            checked.add(ssid);
        else
            checked.remove(ssid);
    }
}
