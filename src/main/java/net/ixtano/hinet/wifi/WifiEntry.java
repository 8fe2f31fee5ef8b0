package net.ixtano.hinet.wifi;

import android.net.wifi.WifiConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The credentials of one network: what the dialog took, what a connection validated, or one
 * record of the password backup. Security codes are WifiNetwork's: 0 open, 1 WEP, 2 PSK, 3 EAP.
 */
public final class WifiEntry {
    public String ssid;
    public int securityType;
    public int networkId = -1;
    public WifiConfiguration configuration;
    public String bssid;
    public int priority;
    /** The PSK or WEP key as typed, or the EAP password; empty when not known. */
    public String password = "";
    /** The EAP identity. */
    public String identity = "";

    /**
     * A full configuration to add or update. An empty password leaves the key unset, so an update
     * keeps the stored one.
     */
    final WifiConfiguration toConfiguration() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = WifiNetwork.quote(ssid);
        config.networkId = networkId;
        config.priority = priority;
        switch (securityType) {
            case 1:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                if (password.length() != 0) {
                    // 10, 26 or 58 hex digits are a raw key; anything else is an ASCII key.
                    int length = password.length();
                    boolean hex = (length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]*");
                    config.wepKeys[0] = hex ? password : WifiNetwork.quote(password);
                }
                break;
            case 2:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                if (password.length() != 0) {
                    // 64 hex digits are a raw PSK; a passphrase is quoted.
                    config.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password : WifiNetwork.quote(password);
                }
                break;
            case 3:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                WifiUtils.setFieldValue(config, "identity", identity);
                if (password.length() != 0) {
                    WifiUtils.setFieldValue(config, "password", password);
                }
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ssid", ssid);
        json.put("security", securityType);
        json.put("password", password);
        json.put("identity", identity);
        json.put("priority", priority);
        return json;
    }

    static WifiEntry fromJson(JSONObject json) {
        WifiEntry entry = new WifiEntry();
        entry.ssid = json.optString("ssid");
        entry.securityType = json.optInt("security");
        entry.password = json.optString("password");
        entry.identity = json.optString("identity");
        entry.priority = json.optInt("priority");
        return entry;
    }
}
