/*
 * Repeats Wi-Fi scans through this Handler's queue. Each what-0 message calls startScan and queues
 * the next one 5000 ms later, and a successful start shows the activity's progress spinner.
 * scheduleScan starts the loop and cancelScan stops it. Three failures in a row end the loop with
 * a toast.
 */
package net.ixtano.hinet.wifi;

import android.app.Activity;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class ScanHandler extends Handler
{
  private Activity activity;
  private int retryCount = 0;
  private WifiManager wifiManager;

  public ScanHandler(Activity activity, WifiManager wifiManager)
  {
    this.wifiManager = wifiManager;
    this.activity = activity;
  }

  final void scheduleScan()
  {
    // Skipping when a message is already pending keeps only one scan loop running.
    if (!hasMessages(0))
      sendEmptyMessage(0);
  }

  final void cancelScan()
  {
    this.retryCount = 0;
    removeMessages(0);
    this.activity.setProgressBarIndeterminateVisibility(false);
  }

  public final void handleMessage(Message msg)
  {
    if (this.wifiManager.startScan())
    {
      this.retryCount = 0;
      this.activity.setProgressBarIndeterminateVisibility(true);
    }
    else
    {
      this.retryCount = (1 + this.retryCount);
      // Give up rescanning after three failed attempts in a row
      if (this.retryCount >= 3)
      {
        this.retryCount = 0;
        Toast.makeText(this.activity, 2131165699, Toast.LENGTH_LONG).show();
        return;
      }
    }
    sendEmptyMessageDelayed(0, 5000L);
  }
}
