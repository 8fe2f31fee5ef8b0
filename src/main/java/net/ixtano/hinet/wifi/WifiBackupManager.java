package net.ixtano.hinet.wifi;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.common.FlowPreferences;

/**
 * Two stores of WifiEntry records, one JSON array each: the credentials validated by a completed
 * connection (app's private files) and the password backup on the SD card. A record replaces the
 * one with the same SSID and security.
 */
public final class WifiBackupManager {
    private final File validatedFile;
    private final File backupFile;

    public WifiBackupManager(Context context) {
        validatedFile = context.getFileStreamPath("wifi_validated.json");
        backupFile = new File(FlowPreferences.getBackupDir(), "wifi/wifi_pwd.json");
    }

    /**
     * Keeps the credentials of a network that has just connected with them.
     */
    public final void save(WifiEntry entry) {
        List entries = load(validatedFile);
        put(entries, entry);
        write(validatedFile, entries);
    }

    public final List loadValidated() {
        return load(validatedFile);
    }

    public final List loadBackup() {
        return load(backupFile);
    }

    /**
     * Adds the entries to the backup on the SD card; false when it cannot be written.
     */
    public final boolean backup(List newEntries) {
        List entries = load(backupFile);
        for (int i = 0; i < newEntries.size(); i++) {
            put(entries, (WifiEntry) newEntries.get(i));
        }
        backupFile.getParentFile().mkdirs();
        return write(backupFile, entries);
    }

    static WifiEntry find(List entries, String ssid, int securityType) {
        for (int i = 0; i < entries.size(); i++) {
            WifiEntry entry = (WifiEntry) entries.get(i);
            if (entry.ssid.equals(ssid) && entry.securityType == securityType) {
                return entry;
            }
        }
        return null;
    }

    private static void put(List entries, WifiEntry entry) {
        WifiEntry old = find(entries, entry.ssid, entry.securityType);
        if (old != null) {
            entries.remove(old);
        }
        entries.add(entry);
    }

    /**
     * A missing or unreadable file gives an empty list.
     */
    private static List load(File file) {
        List entries = new ArrayList();
        if (!file.exists()) {
            return entries;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                    break;
                read += n;
            }
            in.close();
            JSONArray array = new JSONArray(new String(data, 0, read, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                entries.add(WifiEntry.fromJson(array.getJSONObject(i)));
            }
        } catch (IOException e) {
            LogUtils.error("WifiBackupManager", "read " + file, e);
        } catch (JSONException e) {
            LogUtils.error("WifiBackupManager", "parse " + file, e);
        }
        return entries;
    }

    private static boolean write(File file, List entries) {
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < entries.size(); i++) {
                array.put(((WifiEntry) entries.get(i)).toJson());
            }
            FileOutputStream out = new FileOutputStream(file);
            out.write(array.toString().getBytes("UTF-8"));
            out.close();
            return true;
        } catch (IOException e) {
            LogUtils.error("WifiBackupManager", "write " + file, e);
        } catch (JSONException e) {
            LogUtils.error("WifiBackupManager", "write " + file, e);
        }
        return false;
    }
}
