/*
 * Smart-switching screen whose checkboxes and toggles mirror FlowPreferences flags. The flags are
 * loaded into the controls in onResume and written back by onCheckedChanged as the user changes
 * them. The screen-off data-off option goes through onClick instead, which asks for confirmation
 * in a dialog before enabling it. The add button builds a dialog with three scene radios and hour
 * and minute wheels, saved by SmartScheduleSaveListener. The alarm list is loaded into the shared
 * alarms list by SmartListRefresher on the application's background handler, and the duration
 * field stores a delay on each edit.
 */
package net.ixtano.hinet.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.smart.AlarmListAdapter;
import net.ixtano.hinet.smart.AlarmScheduler;
import net.ixtano.hinet.widget.HiNetToggleButton;
import net.ixtano.hinet.widget.NumericWheelAdapter;
import net.ixtano.hinet.widget.WheelView;

public class TabSmart extends ListActivity implements TextWatcher, View.OnClickListener,
 CompoundButton.OnCheckedChangeListener
{
    AlarmListAdapter alarmAdapter;
    AlarmScheduler alarmScheduler;
    private AppHelper dialogHelper;
    FlowPreferences settings;
    private CheckBox whenWifiOffCheck;
    private HiNetApplication app;
    private CheckBox whenWifiOnCheck;
    private HiNetToggleButton whenWifiOnDataToggle;
    private CheckBox whenDataOnCheck;
    private HiNetToggleButton whenDataOffWifiToggle;
    /**
     * Re-entry guard for the scene radios. It is true while radio changes are handled, and it is
     * cleared while the other radios are unchecked so those nested callbacks skip the radio
     * branch.
     */
    private boolean suppressListener;
    private CheckBox whenDataOffCheck;
    private HiNetToggleButton whenDataOnWifiToggle;
    private HiNetToggleButton whenWifiOffDataToggle;
    CheckBox dataOffCheck;
    private EditText durationInput;
    private View dialogView;
    /**
     * Handed to both the adapter and the background refresher.
     */
    private Handler updateHandler = new TabSmartHandler(this);
    /**
     * Filled by SmartListRefresher and read by the adapter and by fitListToRows.
     */
    List alarms = new ArrayList();
    WheelView hourWheel;
    WheelView minuteWheel;
    HiNetToggleButton bothToggle;
    HiNetToggleButton dataToggle;
    HiNetToggleButton wifiToggle;
    RadioButton sceneRadioTwo;
    RadioButton sceneRadioThree;
    RadioButton sceneRadioOne;
    
    // Makes the list tall enough to show every row at once.
    static void fitListToRows(TabSmart smart)
    {
        if(smart.alarms != null)
        {
            // 38dp is the fallback row height when no row view has been laid out yet.
            int defaultHeight = AppHelper.dipToPixels(smart, 38.0F);
            View firstChild = smart.getListView().getChildAt(0);
            int rowHeight = firstChild != null ? firstChild.getHeight() : defaultHeight;
            // The height covers every row, so the list never scrolls. For
            // example, 3 rows of 40px give 120px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight * smart.getListView().getCount());
            smart.getListView().setLayoutParams(params);
        }
    }

    /**
     * Sets a numeric adapter, resets the wheel to item 0 and makes it wrap around, so callers must
     * set the wanted item afterwards.
     */
    private static void setupWheel(WheelView wheelview, int i)
    {
        NumericWheelAdapter numericwheeladapter = new NumericWheelAdapter(i);
        wheelview.setAdapter(numericwheeladapter);
        wheelview.setCurrentItem(0);
        wheelview.setCyclic(true);
        wheelview.setInterpolator(new AnticipateOvershootInterpolator());
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // The radios behave as a group of three by hand: checking one unchecks the other two.
        // Those setChecked(false) calls re-enter this method while the guard is false, so they
        // fall to the switch below. There the radio ids hit the default case and nothing is saved.
        if((compoundbutton instanceof RadioButton) && suppressListener)
        {
            suppressListener = false;
            switch(compoundbutton.getId())
            {
            default:
                break;

            case R.id.smart_scenes_screen_radio1:
                sceneRadioTwo.setChecked(false);
                sceneRadioThree.setChecked(false);
                break;

            case R.id.smart_scenes_screen_radio2:
                sceneRadioThree.setChecked(false);
                sceneRadioOne.setChecked(false);
                break;

            case R.id.smart_scenes_screen_radio3:
                sceneRadioTwo.setChecked(false);
                sceneRadioOne.setChecked(false);
                break;
            }
            suppressListener = true;
            return;
        }
        // Each checkbox or toggle writes its new state straight to its own FlowPreferences flag;
        // other ids are ignored.
        switch (compoundbutton.getId()) {
		default:
			return;
		case R.id.smart_screen_off:
			settings.setEnableSmartWhenWifiOff(flag);
			return;
		case R.id.smart_power_toggle:
			settings.setSmartWhenWifiOffDataEnable(flag);
			return;
		case R.id.smart_screen_on:
			settings.setEnableSmartWhenWifiOn(flag);
			return;
		case R.id.smart_off_toggle:
			settings.setSmartWhenWifiOnDataEnable(flag);
			return;
		case R.id.smart_silent:
			settings.setEnableSmartWhenDataOn(flag);
			return;
		case R.id.smart_off_lock_toggle:
			settings.setSmartWhenDataOnWifiEnable(flag);
			return;
		case R.id.smart_vibrate:
			settings.setEnableSmartWhenDataOff(flag);
			return;
		case R.id.smart_off_auto_toggle:
			settings.setSmartWhenDataOffWifiEnable(flag);
			return;
		}
    }


	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		default:
			
			break;
			
		case R.id.smart_screen_off_data_off_toggle:
			// When the option is off, enabling it is left to the confirm dialog's OK and cancel
			// listeners, and a preference key is passed for the dialog's checkbox. When it is on,
			// one click turns it off and unticks the box without asking.
			boolean checked = settings.isSmartWhenScreenOffDataOffEnabled();
			if(!checked)
                dialogHelper.showDialogWithCheckBox(null, getString(R.string.smart_screen_off_data_off_tips), null, null, getString(R.string.tips_not_show), "pref_tips_screen_off_data_off_settting", getString(android.R.string.ok), new SmartEnableListener(this), getString(android.R.string.cancel), new SmartDisableListener(this), null, null);
			else
			{
                settings.setSmartWhenScreenOffDataOff(false);
                dataOffCheck.setChecked(false);
			}
			break;
			
		case R.id.smart_fab:
			// A new dialog view is inflated on each click, so the radio, toggle and wheel fields
			// always point at the latest dialog.
			dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_smart_wheel, null);
	        sceneRadioOne = (RadioButton)dialogView.findViewById(R.id.smart_scenes_screen_radio1);
	        sceneRadioTwo = (RadioButton)dialogView.findViewById(R.id.smart_scenes_screen_radio2);
	        sceneRadioThree = (RadioButton)dialogView.findViewById(R.id.smart_scenes_screen_radio3);
	        sceneRadioOne.setOnCheckedChangeListener(this);
	        sceneRadioTwo.setOnCheckedChangeListener(this);
	        sceneRadioThree.setOnCheckedChangeListener(this);
	        wifiToggle = (HiNetToggleButton)dialogView.findViewById(R.id.wifi_toggle);
	        dataToggle = (HiNetToggleButton)dialogView.findViewById(R.id.data_toggle);
	        bothToggle = (HiNetToggleButton)dialogView.findViewById(R.id.both_toggle);
	        hourWheel = (WheelView)dialogView.findViewById(R.id.smart_wheel_hour);
	        hourWheel.setVisibleItems(5);
	        minuteWheel = (WheelView)dialogView.findViewById(R.id.smart_wheel_minute);
	        minuteWheel.setVisibleItems(5);
	        // The wheels are set up first because setupWheel resets them to item 0. The current
	        // time is applied afterwards, e.g. at 14:35 the hour wheel goes to 14 and the minute
	        // wheel to 35.
	        setupWheel(hourWheel, 23);
	        setupWheel(minuteWheel, 59);
	        Calendar calendar = Calendar.getInstance();
	        minuteWheel.setCurrentItem(calendar.getTime().getMinutes());
	        hourWheel.setCurrentItem(calendar.getTime().getHours());
	        dialogHelper.showCustomDialog("", dialogView, getString(android.R.string.ok), new SmartScheduleSaveListener(this), getString(android.R.string.cancel));
			break;
		}
		
	}

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.tab_smart);
        app = (HiNetApplication)getApplication();
        findViewById(R.id.smart_fab).setOnClickListener(this);
        whenWifiOffCheck = (CheckBox)findViewById(R.id.smart_screen_off);
        whenWifiOnCheck = (CheckBox)findViewById(R.id.smart_screen_on);
        whenDataOnCheck = (CheckBox)findViewById(R.id.smart_silent);
        whenDataOffCheck = (CheckBox)findViewById(R.id.smart_vibrate);
        dataOffCheck = (CheckBox)findViewById(R.id.smart_screen_off_data_off_toggle);
        whenWifiOffDataToggle = (HiNetToggleButton)findViewById(R.id.smart_power_toggle);
        whenWifiOnDataToggle = (HiNetToggleButton)findViewById(R.id.smart_off_toggle);
        whenDataOnWifiToggle = (HiNetToggleButton)findViewById(R.id.smart_off_lock_toggle);
        whenDataOffWifiToggle = (HiNetToggleButton)findViewById(R.id.smart_off_auto_toggle);
        durationInput = (EditText)findViewById(R.id.smart_screen_off_duration);
        whenWifiOffCheck.setOnCheckedChangeListener(this);
        whenWifiOnCheck.setOnCheckedChangeListener(this);
        whenDataOnCheck.setOnCheckedChangeListener(this);
        whenDataOffCheck.setOnCheckedChangeListener(this);
        // This checkbox has a click listener, not a checked-change one, so its state changes only
        // through onClick and onResume.
        dataOffCheck.setOnClickListener(this);
        whenWifiOffDataToggle.setOnCheckedChangeListener(this);
        whenWifiOnDataToggle.setOnCheckedChangeListener(this);
        whenDataOnWifiToggle.setOnCheckedChangeListener(this);
        whenDataOffWifiToggle.setOnCheckedChangeListener(this);
        durationInput.addTextChangedListener(this);
        alarmScheduler = new AlarmScheduler(app);
        dialogHelper = new AppHelper(this);
        settings = new FlowPreferences(app);
        // Set before any dialog radio exists, so the first radio change is handled.
        suppressListener = true;
        // The adapter and the refresher share the same alarms list, and the refresher runs on the
        // background handler.
        alarmAdapter = new AlarmListAdapter(app, alarms, updateHandler);
        app.getHandlers().getBackgroundHandler().post(new SmartListRefresher(this, alarms, alarmScheduler, updateHandler));
    }

    @Override
    protected void onPause()
    {
        com.umeng.a.a_2.a(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        com.umeng.a.a_2.b(this);
        // Controls are reloaded from preferences on each resume. A control whose state changes
        // fires its listener, which writes the same value back.
        whenWifiOffCheck.setChecked(settings.isSmartWhenWifiOffEnabled());
        whenWifiOnCheck.setChecked(settings.isSmartWhenWifiOnEnabled());
        whenDataOnCheck.setChecked(settings.isSmartWhenDataOnEnabled());
        whenDataOffCheck.setChecked(settings.isSmartWhenDataOffEnabled());
        dataOffCheck.setChecked(settings.isSmartWhenScreenOffDataOffEnabled());
        // Setting the text fires onTextChanged, which stores the delay again.
        durationInput.setText((new StringBuilder()).append(settings.getSmartWhenScreenOffDataOffDelay()).toString());
        whenWifiOffDataToggle.setChecked(settings.isSmartWhenWifiOffDataEnabled());
        whenWifiOnDataToggle.setChecked(settings.isSmartWhenWifiOnDataEnabled());
        whenDataOnWifiToggle.setChecked(settings.isSmartWhenDataOnWifiEnabled());
        whenDataOffWifiToggle.setChecked(settings.isSmartWhenDataOffWifiEnabled());
        
    }

    /**
     * Stores the delay on every edit. Empty or blank text stores 3. A non-digit character shows a
     * toast and clears the field, which calls this method again with empty text and so also stores
     * 3. Digits are parsed and stored, e.g. "10" stores 10.
     */
    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        LogUtils.info(this, "onKey...", null);
        String value = durationInput.getText().toString();
        LogUtils.info(this, (new StringBuilder()).append("value...").append(value).toString(), null);
        if(value == null || value.trim().equals(""))
            settings.setSmartWhenScreenOffDataOffDelay(3L);
        else
        if(!TextUtils.isDigitsOnly(value))
        {
            AppHelper.showToast(app, getString(R.string.smart_duration_no_digit));
            durationInput.setText("");
        } else
        {
            settings.setSmartWhenScreenOffDataOffDelay(Long.parseLong(value));
        }
    }


}
