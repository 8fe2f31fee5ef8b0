/*
 * Relays check changes to the listener stored on the HiNetToggleButton. That field is read at each
 * event, so a listener set or cleared later takes effect. With none set the event is dropped.
 */
package net.ixtano.hinet.widget;

import android.widget.CompoundButton;

/**
 * Toggle button checked change listener 
 *
 */
public final class ToggleCheckedListener implements
        CompoundButton.OnCheckedChangeListener {
    
    final HiNetToggleButton toggleButton;
    
    public ToggleCheckedListener(final HiNetToggleButton toggleButton) {
    	this.toggleButton = toggleButton;
    }
    
    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (this.toggleButton.checkedChangeListener != null) {
        	this.toggleButton.checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
