/*
 * Appends Wi-Fi connection and scan details to a private app file, one tab-separated line per
 * record. Both record methods read from the WifiManager fetched in the constructor, build lines
 * through line() and hand them to append(). append() opens the file in append mode on every write,
 * so records pile up across calls and runs. Write failures are logged, never thrown.
 */
package net.ixtano.common.collect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import net.ixtano.common.util.LogUtils;

/**
 * Records what the phone's Wi-Fi shows into the app's private file wifi_collect.txt, one line per
 * record: time, kind ("state" or "scan") and tab-separated fields.
 */
public final class WiFiCollector {
    static final String FILE_NAME = "wifi_collect.txt";
    private final Context context;
    private final WifiManager wifiManager;

    public WiFiCollector(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The current connection: SSID, BSSID, RSSI, link speed and IP address.
     */
    public final void recordWifiState() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // When no connection info comes back, nothing is written.
        if (info != null) {
            append(line("state", info.getSSID() + "\t" + info.getBSSID() + "\t" + info.getRssi() + "\t"
                    + info.getLinkSpeed() + "\t" + Formatter.formatIpAddress(info.getIpAddress())));
        }
    }

    /**
     * One line per access point of the last scan: SSID, BSSID, level, frequency, capabilities.
     */
    public final void recordScan() {
        List<ScanResult> results = wifiManager.getScanResults();
        // An absent or empty scan list writes nothing; otherwise all access points are buffered
        // and written in one append, so they share one file open.
        if (results != null && !results.isEmpty()) {
            StringBuilder lines = new StringBuilder();
            for (ScanResult result : results) {
                lines.append(line("scan", result.SSID + "\t" + result.BSSID + "\t" + result.level + "\t"
                        + result.frequency + "\t" + result.capabilities));
            }
            append(lines.toString());
        }
    }

    private static String line(String kind, String fields) {
        // Example: line("scan", "a\tb") gives the current millis, a tab, "scan", a tab, "a\tb" and
        // a newline.
        return System.currentTimeMillis() + "\t" + kind + "\t" + fields + "\n";
    }

    private void append(String text) {
        try {
            FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_APPEND);
            // UTF-8 bytes keep SSIDs with non-ASCII characters readable.
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            LogUtils.error(this, "record failed", e);
        }
    }
}
