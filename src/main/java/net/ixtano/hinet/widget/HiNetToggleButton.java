/*
 * Provides a ToggleButton whose background comes from an integer style and a boolean flag read
 * from XML attributes, and whose width and padding follow its text. The constructor reads the
 * attributes and then applies the style. setStyle and setAlternate each change one field and
 * reapply it, and every text change reruns the width adjustment. Checked-change listeners are
 * registered through a ToggleCheckedListener, while the caller's listener is kept in a field.
 */
package net.ixtano.hinet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.R;

public class HiNetToggleButton extends ToggleButton {
	/**
	 * Picks one of four backgrounds, 0 to 3. Any other value keeps the current background, but the
	 * width is still adjusted.
	 */
	private int styleIndex;
	/**
	 * For styles 0 to 2, true chooses the scene drawable over the settings drawable. Style 3
	 * ignores this flag.
	 */
	private boolean alternateBackground;
	private ToggleCheckedListener checkDispatcher;
	/**
	 * Kept for the dp-to-pixel conversions in adjustWidth.
	 */
	private Context context;
	
	public HiNetToggleButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		readAttributes(context, attributeSet);
		applyStyle();
	}
	
	private void applyStyle() {
		switch(styleIndex) {
		case 0:
			setBackgroundResource(alternateBackground ? 
					R.drawable.strings_scene_toggle : 
					R.drawable.string_settings_toggle_on);
			break;
		case 1:
			setBackgroundResource(alternateBackground ? 
					R.drawable.others_scene_toggle : 
					R.drawable.others_settings_toggle_on);
			break;
		case 2:
			setBackgroundResource(alternateBackground ? 
					R.drawable.blue_scene_toggle : 
					R.drawable.blue_settings_toggle_on);
			break;
		case 3:
			setBackgroundResource(R.drawable.acquire_indicator_toggle);
			setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
		// Runs for every style, including unknown ones, so width and padding follow the current
		// text.
		adjustWidth((String) getText());
	}

	private void readAttributes(Context context, AttributeSet attributeSet) {
		this.context = context;
		TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.HiNetToggleButtonAttrs);
		final int n = array.getIndexCount();
		for(int i = 0; i < n; ++ i) {
			final int attr = array.getIndex(i);
			// Absent attributes leave the field defaults, style 0 and no alternate.
			switch(attr) {
			case R.styleable.HiNetToggleButtonAttrs_display_type:
				styleIndex = array.getInteger(attr, 0);
				break;
			case R.styleable.HiNetToggleButtonAttrs_showLocker:
				alternateBackground = array.getBoolean(attr, false);
				break;
			default:
				break;
			}
		}
		// Recycled only after both values have been copied into fields.
		array.recycle();
	}
	
	private void adjustWidth(String text) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		float length = p.measureText(text);
		// The text is measured with a new anti-aliased Paint. For example, a width of 90 px gives
		// a padding of 90 / 4.5 = 20 plus the pixels of 10 dp, and a button width of 90 plus the
		// pixels of 60 dp.
		int padding = (int)(length / 4.5) + AppHelper.dipToPixels(context, 10);

		setWidth((int) (length) + AppHelper.dipToPixels(context, 60));
		
		// The padding goes on the right when checked and on the left when unchecked.
		if(isChecked()) 
			setPadding(0, 0, padding, 0);
		else
			setPadding(padding, 0, 0, 0);
	}
	
	public final void setStyle(int styleIndex) {
		this.styleIndex = styleIndex;
		applyStyle();
	}
	
	public final void setAlternate(boolean alternate) {
		alternateBackground = alternate;
		applyStyle();
	}
	
	// 文本变化时重新调整宽度和内边距
	 @Override
	 protected void onTextChanged(CharSequence text, int start, int lengthBefore,
		int lengthAfter) {
		 super.onTextChanged(text, start, lengthBefore, lengthAfter);
		 adjustWidth((String)text);
	 }


	 // 外部设置的监听器，实际注册到父类的是checkDispatcher
	 CompoundButton.OnCheckedChangeListener checkedChangeListener;
	 @Override
	 public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		// Each call builds a new dispatcher bound to this button and replaces the one registered
		// before. A null listener still registers a dispatcher.
		checkDispatcher = new ToggleCheckedListener(this);
		checkedChangeListener = listener;
		super.setOnCheckedChangeListener(checkDispatcher);
	}
}
