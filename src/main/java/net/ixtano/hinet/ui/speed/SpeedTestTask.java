/*
 * doInBackground streams into a .part file beside the final name and publishes one rate per
 * window. onProgressUpdate shows each rate, and onPostExecute either toasts a failure or opens
 * SpeedTestResult. SpeedTest is finished in both cases. apkFile is set on the worker thread and
 * read only in onPostExecute.
 */
package net.ixtano.hinet.ui.speed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.StringFormatter;

/**
 * Downloads the test file into the netspeed folder and measures the rate over windows of
 * WINDOW ms; the peak (bytes per second) is the result, -1 when the download failed. A file
 * downloaded in full is kept there for SpeedTestApp; a cut one is deleted.
 */
final class SpeedTestTask extends AsyncTask<String, Long, Long> {
    /** The test stops after this long even when the file is not complete. */
    private static final long TEST_TIME = 10000L;
    /**
     * Length in ms of one rate sample.
     */
    private static final long WINDOW = 500L;
    private final SpeedTest activity;
    private File apkFile;

    SpeedTestTask(SpeedTest activity) {
        this.activity = activity;
    }

    @Override
    protected Long doInBackground(String... urls) {
        String url = urls[0];
        // The file name is whatever follows the last slash of the URL. For example, a URL ending
        // in /test.apk gives test.apk.
        File dir = new File(Environment.getExternalStorageDirectory(), "/IxtaNo_Net/HiNet/netspeed/");
        File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        // Bytes go to the .part file first, so an incomplete download never sits under the final
        // name.
        File part = new File(dir, file.getName() + ".part");
        try {
            dir.mkdirs();
            HttpURLConnection connection = HttpTools.openConnection(url);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long start = System.currentTimeMillis();
            long windowStart = start;
            long windowBytes = 0;
            long total = 0;
            long peak = 0;
            boolean complete = false;
            // Cancelling ends the loop before the next read with complete still false, so the part
            // file is deleted.
            while (!isCancelled()) {
                int n = in.read(buffer);
                if (n < 0) {
                    complete = true;
                    break;
                }
                out.write(buffer, 0, n);
                total += n;
                windowBytes += n;
                long now = System.currentTimeMillis();
                // For example, 300000 bytes over a 600 ms window give 300000*1000/600 = 500000
                // bytes per second, which is published and compared with the peak.
                if (now - windowStart >= WINDOW) {
                    long rate = windowBytes * 1000 / (now - windowStart);
                    peak = Math.max(peak, rate);
                    publishProgress(Long.valueOf(rate));
                    windowStart = now;
                    windowBytes = 0;
                }
                // The time limit is checked only after a read returns, and stopping on time leaves
                // complete false.
                if (now - start >= TEST_TIME)
                    break;
            }
            out.close();
            in.close();
            connection.disconnect();
            // A download shorter than one window is measured as a whole.
            peak = Math.max(peak, total * 1000 / Math.max(1, System.currentTimeMillis() - start));
            // If the rename fails, the part is deleted and apkFile stays null, so the result
            // screen gets no path or name.
            if (complete && part.renameTo(file))
                apkFile = file;
            else
                part.delete();
            return Long.valueOf(peak);
        } catch (IOException e) {
            LogUtils.error(this, "speed test failed", e);
            part.delete();
            // Any IOException ends here, even one from opening the connection. The part is removed
            // and -1 marks the failure.
            return Long.valueOf(-1);
        }
    }

    @Override
    protected void onProgressUpdate(Long... rates) {
        // Each rate is shown as a formatted size with "/S" appended.
        activity.speedText.setText(StringFormatter.formatFileSize(rates[0].longValue()) + "/S");
    }

    @Override
    protected void onPostExecute(Long peak) {
        if (peak.longValue() < 0) {
            AppHelper.showToast(activity, R.string.speed_test_failed);
        } else {
            Intent intent = new Intent(activity, SpeedTestResult.class);
            intent.putExtra("maxspeed", peak.longValue());
            if (apkFile != null) {
                intent.putExtra("appPath", apkFile.getPath());
                // A trailing .apk is dropped in any letter case, so Test.APK becomes Test.
                intent.putExtra("appName", apkFile.getName().replaceFirst("(?i)\\.apk$", ""));
            }
            activity.startActivity(intent);
        }
        // SpeedTest finishes after a failure toast as well as after the result screen starts.
        activity.finish();
    }
}
