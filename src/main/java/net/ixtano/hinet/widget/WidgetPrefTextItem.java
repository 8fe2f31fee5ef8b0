/*
 * An EditTextPreference that passes its context and XML attributes straight to its superclass.
 */
package net.ixtano.hinet.widget;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class WidgetPrefTextItem extends EditTextPreference {
	public WidgetPrefTextItem(Context context, AttributeSet attrs) { 
        super(context, attrs); 
    }
}
