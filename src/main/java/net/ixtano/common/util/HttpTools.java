/*
 * Sends HTTP POST requests with a GBK-encoded body and returns the GBK-decoded response text; the
 * remaining methods query the active network through ConnectivityManager. Every connection comes
 * from openConnection, so all requests share its timeouts.
 */
package net.ixtano.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpTools {
    public static String post(final String url, final String content) throws IOException {
        final HttpURLConnection urlConn = openConnection(url);
        urlConn.setRequestMethod("POST");
        urlConn.setDoOutput(true);
        urlConn.setDoInput(true);
        // Both the request body and the response are GBK, so the server must use that charset on
        // both sides.
        final byte[] buff = content.getBytes("gbk");
        LogUtils.debug("HttpTools", "sending to " + url + " with data " + content);
        final OutputStream pOS = urlConn.getOutputStream();
        pOS.write(buff);
        pOS.flush();
        pOS.close();
        String resultStr = null;
        BufferedReader br = null;
        // The connection is already open from getOutputStream, so this call has no further effect.
        urlConn.connect();
        final int resCode = urlConn.getResponseCode();
        // Only status 200 yields text; any other status, including other 2xx codes, is logged and
        // returns null.
        switch (resCode) {
            case 200:
                br = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "gbk"));
                final StringBuilder sb = new StringBuilder();
                try {
                    String line;
                    // readLine drops line breaks, so a body of "a\nb" comes back as "ab".
                    while ((line = br.readLine()) != null) {
                        LogUtils.debug("HttpTools", "read line:" + line);
                        sb.append(line);
                    }
                    // a body cut short by a read error is no response: resultStr stays null
                    resultStr = sb.toString();
                    LogUtils.debug("HttpTools", "success response:" + resultStr);
                } catch (final Exception ex) {
                    LogUtils.error("HttpTools", "read line error", ex);
                }
                break;
            default:
                LogUtils.debug("HttpTools", "status code error:" + resCode);
        }
        if (br != null) {
            br.close();
        }
        urlConn.disconnect();
        // A null result means a non-200 status or a failed read, while an empty 200 body gives "".
        return resultStr;
    }

    public static HttpURLConnection openConnection(final String url) throws IOException {
        final URL u = new URL(url);
        final HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        // The timeouts are 5 seconds to connect and 20 seconds between reads. A timeout before the
        // response code arrives throws IOException from post, while one during the body read is
        // caught there and gives null.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(20000);
        return conn;
    }

    public static boolean isNetworkConnected(final Context context) {
        // "connectivity" is the CONNECTIVITY_SERVICE name.
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Only a network in the CONNECTED state counts; a CONNECTING network does not.
        return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    public static NetworkInfo getActiveNetworkInfo(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        return manager.getActiveNetworkInfo();
    }

    public static boolean isWifiConnected(final Context context) {
        final NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        // Only the active network is checked, so with Wi-Fi active and mobile data also up, this
        // returns true and isMobileConnected returns false.
        return activeNetwork != null && activeNetwork.isConnected()
                && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(final Context context) {
        final NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        return activeNetwork != null && activeNetwork.isConnected()
                && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }

}
