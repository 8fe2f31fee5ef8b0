/*
 * Builds a settings row by inflating a layout picked by the name in item_row_res_name, then puts
 * the title text and a left icon into its title TextView. The attributes are read before inflating
 * because the layout name decides what is inflated.
 */
package net.ixtano.hinet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixtano.hinet.common.ResourceUtil;
import net.ixtano.hinet.R;

public class WidgetSettingItem extends RelativeLayout {
	private String title;
	private String layoutName;
	private Drawable icon;
	private TextView titleView;
	
	public WidgetSettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts empty so that a row without a title attribute still has a string to show.
		title = "";
		readAttributes(context, attrs);
		// 按名称查找布局资源
		int layoutID = ResourceUtil.getIdByReflection(context, "layout", layoutName);
		// When the lookup gives 0, nothing is inflated and titleView stays null.
		if(layoutID == 0)
			return;
		LayoutInflater.from(context).inflate(layoutID, this, true);
		// The inflated layout needs a TextView with this id, or setText below has no view to work
		// on.
		titleView = (TextView) findViewById(R.id.tv_general_config_item_name);
		titleView.setText(title);
		// With no icon attribute the drawable is null, so no icon is shown on the left.
		titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
	}
	
	private void readAttributes(Context context, AttributeSet attributeSet) {
		TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.WidgetSettingItemAttrs);
		final int n = array.getIndexCount();
		for(int i = 0; i < n; ++ i) {
			final int attr = array.getIndex(i);
			switch(attr) {
			case R.styleable.WidgetSettingItemAttrs_title:
				title = array.getString(attr);
				break;
			case R.styleable.WidgetSettingItemAttrs_icon:
				icon = array.getDrawable(attr);
				break;
			case R.styleable.WidgetSettingItemAttrs_item_row_res_name:
				layoutName = array.getString(attr);
				break;
			default:
				break;
			}
		}
		array.recycle();
	}
}
