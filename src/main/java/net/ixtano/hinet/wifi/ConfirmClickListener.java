package net.ixtano.hinet.wifi;

import android.content.DialogInterface;

import java.util.List;

/**
 * Starts saving the captured network list when the dialog's positive button is pressed.
 */
final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final WifiPwdMng owner;
  private List networks;

  public ConfirmClickListener(WifiPwdMng paramWifiPwdMng, List paramList)
  {
    this.owner = paramWifiPwdMng;
    this.networks = paramList;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    switch (paramInt)
    {
    // Other buttons do nothing.
    case DialogInterface.BUTTON_POSITIVE:
      // Each click creates a new task, because an AsyncTask instance can run only once.
      new ConfigSaveTask(this.owner, this.owner.backupMode, this.networks, this.owner.listener).execute(new Void[0]);
      break;
    default:
      break;
    }
  }
}
