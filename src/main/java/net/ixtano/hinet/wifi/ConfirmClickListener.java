/*
 * Dialog button handler that acts on the positive button only. It starts a ConfigSaveTask over the
 * network list given at construction, with the owner's backupMode and listener as they stand at
 * click time.
 */
package net.ixtano.hinet.wifi;

import android.content.DialogInterface;

import java.util.List;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final WifiPwdMng owner;
  private List networks;

  public ConfirmClickListener(WifiPwdMng owner, List networks)
  {
    this.owner = owner;
    this.networks = networks;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    // Other buttons do nothing.
    case DialogInterface.BUTTON_POSITIVE:
      new ConfigSaveTask(this.owner, this.owner.backupMode, this.networks, this.owner.listener).execute(new Void[0]);
      break;
    default:
      break;
    }
  }
}
