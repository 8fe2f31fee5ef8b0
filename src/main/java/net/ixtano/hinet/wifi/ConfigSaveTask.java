package net.ixtano.hinet.wifi;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixtano.common.root.PackageStateChanger;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.CommandResult;

/**
 * Backs up the checked networks to the SD card, or restores the checked backup records into the
 * phone's Wi-Fi configuration, behind a progress dialog. The result is the number of networks
 * done; the listener runs afterwards either way.
 */
final class ConfigSaveTask extends AsyncTask<Void, Void, Integer> {
    private static final String SUPPLICANT_CONF = "/data/misc/wifi/wpa_supplicant.conf";
    private final WifiPwdMng owner;
    private final boolean backupMode;
    private final List items;
    private final OnDoneListener listener;
    private ProgressDialog progress;

    ConfigSaveTask(WifiPwdMng owner, boolean backupMode, List items, OnDoneListener listener) {
        this.owner = owner;
        this.backupMode = backupMode;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(owner, null,
                owner.getString(backupMode ? R.string.wifi_pwd_backuping : R.string.wifi_pwd_restoring), true, false);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return Integer.valueOf(backupMode ? backup() : restore());
    }

    /**
     * Passwords not validated by a connection are read from the supplicant's file through su. A
     * secured network whose password is still unknown is left out.
     */
    private int backup() {
        Map passwords = null;
        for (int i = items.size() - 1; i >= 0; i--) {
            WifiEntry entry = (WifiEntry) items.get(i);
            if (entry.securityType != 0 && entry.password.length() == 0) {
                if (passwords == null)
                    passwords = readSupplicantPasswords();
                String password = (String) passwords.get(entry.ssid);
                if (password == null)
                    items.remove(i);
                else
                    entry.password = password;
            }
        }
        if (items.isEmpty() || !new WifiBackupManager(owner).backup(items))
            return 0;
        return items.size();
    }

    /**
     * SSID to psk or wep_key0 of each network block, quotes removed; empty without root.
     */
    static Map readSupplicantPasswords() {
        Map passwords = new HashMap();
        if (!PackageStateChanger.canSU())
            return passwords;
        CommandResult result = PackageStateChanger.runCommand("cat " + SUPPLICANT_CONF);
        if (result == null || result.output == null)
            return passwords;
        String ssid = null;
        String[] lines = result.output.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("network={")) {
                ssid = null;
            } else if (line.startsWith("ssid=")) {
                ssid = WifiNetwork.stripQuotes(line.substring(5));
            } else if (ssid != null && (line.startsWith("psk=") || line.startsWith("wep_key0=")
                    || line.startsWith("password="))) {
                passwords.put(ssid, WifiNetwork.stripQuotes(line.substring(line.indexOf('=') + 1)));
            }
        }
        return passwords;
    }

    /**
     * A record whose SSID is already configured updates that network; others are added.
     */
    private int restore() {
        WifiManager wifiManager = (WifiManager) owner.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        int done = 0;
        for (int i = 0; i < items.size(); i++) {
            WifiEntry entry = (WifiEntry) items.get(i);
            entry.networkId = -1;
            if (configs != null) {
                for (WifiConfiguration config : configs) {
                    if (WifiNetwork.quote(entry.ssid).equals(config.SSID))
                        entry.networkId = config.networkId;
                }
            }
            WifiConfiguration config = entry.toConfiguration();
            int networkId = entry.networkId == -1 ? wifiManager.addNetwork(config) : wifiManager.updateNetwork(config);
            if (networkId != -1) {
                wifiManager.enableNetwork(networkId, false);
                done++;
            }
        }
        wifiManager.saveConfiguration();
        return done;
    }

    @Override
    protected void onPostExecute(Integer done) {
        progress.dismiss();
        if (done.intValue() > 0) {
            AppHelper.showToast(owner, owner.getString(backupMode ? R.string.wifi_pwd_backup_success
                    : R.string.wifi_pwd_restore_success, done));
        } else {
            AppHelper.showToast(owner, owner.getString(backupMode ? R.string.wifi_pwd_backup_fail
                    : R.string.wifi_pwd_restore_fail));
        }
        listener.onDone();
    }
}
