/*
 * Plain holder of a list row's button, icons and text views, with no behavior.
 */
package net.ixtano.hinet.wifi;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
  Button actionButton;
  ImageView icon;
  ImageView securityIcon;
  TextView ssidView;
  TextView statusView;
  TextView summaryView;
}
