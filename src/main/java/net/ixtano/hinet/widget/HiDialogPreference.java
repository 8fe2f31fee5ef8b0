/*
 * Preference that edits one flow or Wi-Fi duration setting, picked by its key, through a
 * HiAlertDialog configured from styled attributes. Clicking it runs showDialog, which checks the
 * entry arrays, inflates the layout and calls onBindContentView to load the stored value from
 * FlowPreferences into the edit field, converting bytes to megabytes and milliseconds to hours,
 * and to align the wheel with it. The positive button parses the text, converts the units back and
 * saves the result. adjustFlow turns a used or remaining amount into a monthly adjustment against
 * live traffic counters. A showing dialog is noted in SavedState and reopened on restore.
 */
package net.ixtano.hinet.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.StringFormatter;
import net.ixtano.hinet.flow.FlowCounterValue;
import net.ixtano.hinet.flow.FlowHelper;
import net.ixtano.hinet.flow.core.FlowStatManager;
import net.ixtano.hinet.R;

public class HiDialogPreference extends Preference implements
		DialogInterface.OnClickListener, DialogInterface.OnDismissListener, PreferenceManager.OnActivityDestroyListener {

	/**
	 * Found by onBindContentView; updateEntryView shows it in place of the button row for negative
	 * or empty entry values.
	 */
	private TextView descView ;
    
    public HiDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HiDialogPreference);
        mDgTitle = ta.getString(R.styleable.HiDialogPreference_dialogTitle);
        mDgPositiveText = ta.getString(R.styleable.HiDialogPreference_positiveButtonText);
        mDgNegativeText = ta.getString(R.styleable.HiDialogPreference_negativeButtonText);
        mDgNeutralText = ta.getString(R.styleable.HiDialogPreference_neutralButtonText);
        mDgMessage = ta.getString(R.styleable.HiDialogPreference_message);
        mDgSecondTitle = ta.getString(R.styleable.HiDialogPreference_unit);
        // The layout is fixed here, so showDialog inflates it every time rather than taking the
        // plain-message branch.
        mResId = R.layout.dialog_preference_layout;
        mEntries = ta.getTextArray(R.styleable.HiDialogPreference_entries);
        mEntryValues = ta.getTextArray(R.styleable.HiDialogPreference_entryValues);
        mDescEntries = ta.getTextArray(R.styleable.HiDialogPreference_descEntries);
        // The key is captured once, and onBindContentView, updateEntryView and onClick call equals
        // on it without a null check, so those paths need a key; formatAdjustValue and adjustFlow
        // do not read it.
        mKey = getKey();
        mDgWheelTitle = ta.getString(R.styleable.HiDialogPreference_dialogWheelTitle);
        mDgResultText = ta.getString(R.styleable.HiDialogPreference_dialogEditTitle);
        // The default 0 equals View.VISIBLE, and the value is passed straight to setVisibility on
        // the button row.
        mDgButton1Visibility = ta.getInt(R.styleable.HiDialogPreference_dialogEditVisible, 0);
        // The default TYPE_CLASS_NUMBER has the value 2, so it lands on the number-only case of
        // the switch in onBindContentView.
        mDgInputtype = ta.getInt(R.styleable.HiDialogPreference_dialogEditType, InputType.TYPE_CLASS_NUMBER);
        // Read from dialogWheelCyclic and passed to setCyclic, so by default the wheel wraps
        // around.
        mDgWheelEnabled=ta.getBoolean(R.styleable.HiDialogPreference_dialogWheelCyclic,true);
        mDgWheelVisibleItems=ta.getInt(R.styleable.HiDialogPreference_dialogVisibleItems,6);
        // Defaults to true; disableDialog sets it to false, after which a click shows nothing.
        mDgEnabled = ta.getBoolean(R.styleable.HiDialogPreference_showDialog, true);
        // Without a dialogTitle attribute the preference's own title is used, and showDialog casts
        // it to String.
        if(mDgTitle==null)
            mDgTitle=getTitle();
        ta.recycle();
        mFlowPreferences = new FlowPreferences(context);
        mNotifier = new AppHelper(context);
        mContext = context;
    }

    private CharSequence[] mDescEntries;

    private CharSequence[] mEntries;

    private CharSequence[] mEntryValues;
    private int mDgButton1Visibility;
    private int mDgInputtype;
    private int mDgWheelVisibleItems;
    private boolean mDgWheelEnabled;
    private String mKey;

    private EditText editText;
    private TextView mResultView;
    /**
     * Rebuilt from the entry arrays on each bind, so reopening the dialog does not duplicate rows.
     */
    private ArrayList mWheelItems= new ArrayList<TextPair>();
    /**
     * Set only when both entry arrays exist and the layout has the wheel; otherwise it keeps its
     * previous value, which is null before the first such bind.
     */
    private WheelView mWheelView;

    private CharSequence mDgTitle;
    private String mDgPositiveText;
    private String mDgMessage;
    private String mDgNegativeText;
    private String mDgNeutralText;
    private String mDgSecondTitle;
    private String mDgWheelTitle;
    private String mDgResultText;
    private int mResId;
    private boolean mDgEnabled;

    /**
     * Non-null only between showDialog and dismissal; onSaveInstanceState and onActivityDestroy
     * both test it.
     */
    private HiAlertDialog mDialog;

    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    private FlowPreferences mFlowPreferences;
    private AppHelper mNotifier;
    private Context mContext;
    /**
     * Reset to BUTTON_NEGATIVE on each show and overwritten with the pressed button in onClick.
     */
    private int mWhichButtonClicked;

    @Override
    protected void onClick() {
        if (mDgEnabled)
            showDialog();
    }

    public final void showDialog() {
        Context context = getContext();
        // A dialog closed without a button press keeps this negative default.
        mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;

        mDialog = new HiAlertDialog(context);
        mDialog.setTitleText((String) mDgTitle);
        mDialog.setPositiveButton(mDgPositiveText, this);
        if(mNegativeListener!=null){
            mDialog.setNeutralButton(mDgNeutralText, mNegativeListener);
        }
        mDialog.setNegativeButton(mDgNegativeText, this);
        mDialog.setMessage(mDgMessage);

        // Both checks run after the dialog object is built but before anything is shown, so a bad
        // attribute pairing fails on the first click; three entries with two values, for example,
        // throws the second exception.
        if (mEntries != null && mEntryValues == null) {
            throw new IllegalStateException(
                    "HiDialogPreference requires an entryValues array if an entries array has been seted.");
        }
        if(mEntries != null && mEntryValues != null && mEntries.length != mEntryValues.length)
        {
        	throw new IllegalStateException(
                "HiDialogPreference requires an entryValues array and entries array that must has the same length.");
        }        
        
        View contentView = mResId == 0 ? null :((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(mResId, null);          
        
        if (contentView != null) {
            // Binding comes before setContentView, so the view handed to the dialog already holds
            // the stored value and the wheel position.
            onBindContentView(contentView);
            mDialog.setContentView(contentView);
        } else {
            mDialog.setMessage(mDgMessage);
        }
        // Dismissal clears mDialog, which is how onSaveInstanceState knows that nothing is
        // showing.
        mDialog.setOnDismissListener(this);

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

   
    @Override
    public void onDismiss(DialogInterface dialog) {
        mDialog = null;
    }
	
    public final void disableDialog() {
    	mDgEnabled = false;
    }
    
    private void onBindContentView(final View view) {
        // entry_layout, button_view, entry_value and pkg_company are used later without null
        // checks, so the layout has to contain them; the message view is optional.
        final View messageView = view.findViewById(android.R.id.message);
        final View entryView = view.findViewById(R.id.entry_layout);
        final View buttonView = view.findViewById(R.id.button_view);
        if (messageView != null) {
            final CharSequence message = mDgMessage;
            // The message row is hidden when there is no message text, and its visibility is
            // touched only when it would change.
            int newVisibility = View.GONE;
            if (!TextUtils.isEmpty(message)) {
                if (messageView instanceof TextView) {
                    ((TextView) messageView).setText(message);
                }
                newVisibility = View.VISIBLE;
            }
            if (messageView.getVisibility() != newVisibility) {
                messageView.setVisibility(newVisibility);
            }
        }
        editText = (EditText) view.findViewById(R.id.entry_value);
        // Input type codes 1, 2 and 3 give text, integer and decimal input; any other code leaves
        // the layout's own input type.
        switch(mDgInputtype){
            case 1:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
                break;  
           
        }
        
        descView = (TextView) view.findViewById(R.id.descperistolic);
        TextView pkgCompany = (TextView) view.findViewById(R.id.pkg_company);
        pkgCompany.setText(mDgSecondTitle);
        TextView title = (TextView) view.findViewById(android.R.id.text1);
        mResultView = (TextView) view.findViewById(android.R.id.text2);
        if(title!=null){            
        	LogUtils.debug(mContext.getPackageName(),"mDgWheelTitle"+mDgWheelTitle);
        	LogUtils.debug(mContext.getPackageName(),"TextUtils.isEmpty(mDgWheelTitle)"+TextUtils.isEmpty(mDgWheelTitle));
            if(!TextUtils.isEmpty(mDgWheelTitle)&&mDgWheelTitle.length()>0){
            	title.setText(mDgWheelTitle);
            	title.setVisibility(View.VISIBLE);
            }else{
            	title.setVisibility(View.GONE);
            }
        }   
        
        // The result label keeps its layout text unless a dialogEditTitle was given.
        if(mResultView!=null&&!TextUtils.isEmpty(mDgResultText)){
            mResultView.setText(mDgResultText);
        }
        // Without both arrays the entry area is hidden and no wheel is configured.
        if (mEntries != null && mEntryValues != null) {
            mWheelView = (WheelView) view.findViewById(R.id.flow_adjust_wheel);
            if(mWheelView!=null){
    
	            // 设置Adapter
	            
				mWheelItems.clear();
	            for (int i = 0; i < mEntries.length; i++) {
	                // Each row pairs the stored value with the displayed label, value first.
	                TextPair item = new TextPair(mEntryValues[i], mEntries[i]);
	                mWheelItems.add(item);
	            }
	            PairListWheelAdapter wheelAdapter = new PairListWheelAdapter(mWheelItems);	            
	            
	            mWheelView.setCyclic(mDgWheelEnabled);
	            mWheelView.setAdapter(wheelAdapter);
	            mWheelView.setVisibleItems(mDgWheelVisibleItems);
	            mWheelView.addChangeListener(new PreferenceItemListener(this, view));
	          	mWheelView.setInterpolator(new AnticipateOvershootInterpolator());   
    		}
		}else{
		 	entryView.setVisibility(View.GONE);
		}

     	// Keys not listed below leave the field empty, which the positive button rejects unless
     	// the key is exempt.
     	String value = "";
        if(mKey.equals("pref_data_flow_settlement_day")){
        	value = String.valueOf(mFlowPreferences.getDataFlowSettlementDay());
        }
        if(mKey.equals("pref_data_flow_package")){
        	// Stored bytes are shown as whole megabytes through integer division: 524288000
        	// becomes 500, and 1.5 MB shows as 1.
        	value = String.valueOf(mFlowPreferences.getDataFlowPackage()/(1024l*1024l));
        }
        if(mKey.equals("pref_data_flow_adjust")){
            // The wheel row comes from the stored adjust type, which needs mWheelView and so the
            // entry arrays; the field then shows the megabyte figure that formatAdjustValue gives
            // for that row's value.
            mWheelView.setCurrentItem(mFlowPreferences.getDataFlowAdjustType());
        	value = formatAdjustValue((String) mEntryValues[mWheelView.getCurrentItem()]);
        }
        if(mKey.equals("pref_data_flow_daily_warning_value")){
        	// Positive limits are shown in megabytes, while zero or a negative value is shown
        	// unchanged, matching how onClick stores them.
        	if(mFlowPreferences.getDataFlowDailyWarningValue()>0){
        		value = String.valueOf(mFlowPreferences.getDataFlowDailyWarningValue()/(1024l*1024l));
        	}else{
        		value = String.valueOf(mFlowPreferences.getDataFlowDailyWarningValue());
        	}
        } 
        if(mKey.equals("pref_data_flow_pkg_warning_percent")){
        	value = String.valueOf(mFlowPreferences.getDataFlowPkgWarningPercent());
        }
        
        if(mKey.equals("pref_wifi_duration_settlement_day")){
        	value = String.valueOf(mFlowPreferences.getWifiDurationSettlementDay());
        }
        if(mKey.equals("pref_wifi_duration_ssid")){
        	value = mFlowPreferences.getWifiDurationSsid();
        } 
        if(mKey.equals("pref_wifi_duration_adjust")){
        	FlowStatManager flowStatManager = FlowStatManager.getInstance(mContext);
            FlowCounterValue flowValue = FlowHelper.findFlowRecord(flowStatManager.getFlowPair("wifi", true), "wifi", 1);
        	// Shows the remaining Wi-Fi hours, truncated: a 10-hour package (36000000 ms) with
        	// 9000000 ms used gives 27000000 / 3600000 = 7, not 7.5.
        	value = String.valueOf((mFlowPreferences.getWifiDurationPackage()-flowValue.duration)/3600000L);
        }        
        if(mKey.equals("pref_wifi_duration_package")){
        	// Milliseconds become whole hours, so 36000000 shows as 10.
        	value = String.valueOf(mFlowPreferences.getWifiDurationPackage()/3600000L);
        }
        if(mKey.equals("pref_wifi_duration_daily_warning_value")){
        	if(mFlowPreferences.getWifiDurationDailyWarningValue()>0){
        		value = String.valueOf(mFlowPreferences.getWifiDurationDailyWarningValue()/3600000L);
        	}else{
        		value = String.valueOf(mFlowPreferences.getWifiDurationDailyWarningValue());
        	}
        } 
        if(mKey.equals("pref_wifi_duration_pkg_warning_percent")){
        	value = String.valueOf(mFlowPreferences.getWifiDurationPkgWarningPercent());
        }
        if(mKey.equals("pref_data_flow_overload_action")){
            value = String.valueOf(mFlowPreferences.getDataFlowOverloadAction());
        }
        if(mKey.equals("pref_wifi_duration_overload_action")){
            value = String.valueOf(mFlowPreferences.getWifiDurationOverloadAction());
        }        
        if(mKey.equals("pref_auto_adjust_flow_freq")){
            value = String.valueOf(mFlowPreferences.getAutoAdjustFlowFreq());
        } 
        // The wheel is aligned after the text is set; updateEntryView at the end can then
        // overwrite the text from the selected row.
        editText.setText(value);
        selectWheelEntry(value);
        
        // The clear-all-data dialog never shows the button row; every other key uses the
        // dialogEditVisible value.
        if (mKey.equals("pref_clear_all_data")){
            buttonView.setVisibility(View.GONE);
        }else{
        	buttonView.setVisibility(mDgButton1Visibility);
        }
        // Runs only when there is a wheel, so the edit text ends up holding the selected row's
        // value; if the stored value matched no entry, that is the row the wheel was already on.
        if(mWheelView!=null){
        updateEntryView(view, mWheelView.getCurrentItem());
        }
    }

    /**
     * newValue is the wheel row; for the adjust key the current wheel item is used instead, and
     * the label goes to the result view.
     */
    final void updateEntryView(View view, int newValue) {
        boolean shouldShowValue = true;
        if (mKey.equals("pref_data_flow_adjust")){
            editText.setText(formatAdjustValue((String) mEntryValues[mWheelView.getCurrentItem()]));
            mResultView.setText(mEntries[(mWheelView.getCurrentItem())]);
            return ;
        }
        
        final View buttonView = view.findViewById(R.id.button_view);
        editText.setText((String) (mEntryValues[newValue] != null ? mEntryValues[newValue] : Integer.valueOf(newValue)));
        float value = 0f;
        String temp = (String) mEntryValues[newValue];
        try{
            // A value that does not parse marks the row as non-numeric, and the empty string fails
            // here too.
            value = Float.parseFloat(temp);  
        }catch(NumberFormatException nfex){
            nfex.printStackTrace();
            LogUtils.debug(mContext.getPackageName(), "entryValue不是数字" + temp);
            shouldShowValue = false;
        }
        // The button row shows for non-empty non-numeric text or a number of at least 0, and the
        // description shows otherwise: "abc" and "5" show the row, while "-1" and "" show the
        // description.
        if (( mEntryValues!=null && !shouldShowValue && !TextUtils.isEmpty(temp)) || (shouldShowValue && value >= 0) ) {   
             // The row is made visible again only when the attribute asked for VISIBLE.
             if(mDgButton1Visibility==View.VISIBLE)
                buttonView.setVisibility(View.VISIBLE);
             descView.setVisibility(View.GONE);
        }else{
             buttonView.setVisibility(View.INVISIBLE);
             if(descView!=null&&mDescEntries!=null){
                descView.setVisibility(View.VISIBLE);
                LogUtils.debug(mContext.getPackageName(), "mDescEntriesllenth" + mDescEntries.length + "newValue" + newValue);
                // Description entries take the form "index:text" and are used only when the index
                // prefix equals the row; row 2 with entry "2:xyz" and label "Off" shows "Off:xyz".
                if(newValue <= mDescEntries.length-1 && !TextUtils.isEmpty(mDescEntries[newValue])){
                    String descStr = (String) mDescEntries[newValue];
                    String[] descArray = descStr.split(":");
                    try{
                        int index = Integer.parseInt(descArray[0]);
                        LogUtils.debug(mContext.getPackageName(), "index" + index + "newValue" + newValue);
                        if(index==newValue){
                             descView.setText(mEntries[newValue]);
                             descView.append(":");
                             descView.append(descArray[1]);
                        }
                    }catch(NumberFormatException nfex){
                           Log.d(mContext.getPackageName(), nfex.toString());
                    }       
                } 
             }
        }
    }

    /**
     * Selects the first row whose value equals the text, and with no match the wheel stays where
     * it is; mWheelView has to be set whenever the value arrays exist.
     */
    private void selectWheelEntry(CharSequence value) {
        if (mEntryValues==null)
            return;
        for(int i=0; i<mEntryValues.length;i++){
            if (mEntryValues[i].equals(value)) {
            	mWheelView.setCurrentItem(i);
            	return;
            }
        }
    }
    /**
     * Sets the message of the dialog.
     */
    public final void setMessage(String message) {
        mDgMessage = message;
    }

    /**
     * Sets the listener notified after the positive button was handled.
     */
    public final void setPositiveListener(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
    }
    /**
     * The listener is attached to the neutral button, with the neutralButtonText label, on the
     * next showDialog; with none set, no neutral button is added.
     */
    public final void setNegativeListener(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
    }
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Only a showing dialog is recorded; otherwise the parent's plain state is returned and
        // nothing reopens.
        if (mDialog == null || !mDialog.isShowing()) {
            return superState;
        }
        final SavedState myState = new SavedState(superState);
        myState.hasDialog = true;
        // The dialog's own bundle is stored alongside the flag.
        myState.dialogState = mDialog.onSaveInstanceState();
        return myState;
    }
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The parent takes only its own state; a dialog that was showing is opened again.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        if (myState.hasDialog) {
            showDialog();
        }
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button is recorded, but only the positive button saves and notifies
        // mPositiveListener.
        mWhichButtonClicked = which;
        switch(which){
        case DialogInterface.BUTTON_POSITIVE:
        	String text = editText.getText().toString();
        	// Breaking out of this label skips the remaining saves but still reaches the positive
        	// listener after it.
        	saveValue: {
        	// Empty text is rejected with a toast, except for the SSID key, which stores whatever
        	// was typed, and the backup and restore keys, which have no save branch here.
        	if(TextUtils.isEmpty(text) && !mKey.equals("pref_wifi_duration_ssid")&&!mKey.equals("key_backup_setting")&&!mKey.equals("key_restore_setting")){
        		    AppHelper.showToast(mContext, mContext.getString(R.string.empty_hint));        			
        	}else{
        		if(mKey.equals("pref_data_flow_settlement_day")){
                  mFlowPreferences.setDataFlowSettlementDay(Integer.parseInt(text));
          		}
        		if(mKey.equals("pref_data_flow_package")){
        		 
        		  // Megabytes become bytes, so "500" becomes 524288000. Only a changed package is
        		  // stored, and a nonzero monthly adjustment is then reset with a toast.
        		  float value = Float.parseFloat(text)*1024f*1024f;
        		  if(mFlowPreferences.getDataFlowPackage()!=value){
        			  mFlowPreferences.setDataFlowPackage((long) value);            		  
        			  if(mFlowPreferences.getMonthlyDataFlowAdjust()!=0){
        				mFlowPreferences.setMonthlyDataFlowAdjust(0L);
        				AppHelper.showToast(mContext, mContext.getString(R.string.flow_adjust_reset));
        			  }
        		  }
         		}
        		if(mKey.equals("pref_data_flow_adjust")){
        			final String adjustType = (String) mEntryValues[mWheelView.getCurrentItem()]; 
        			// The wheel row index is stored as the adjust type, while adjustFlow gets that
        			// row's value string.
        			mFlowPreferences.setDataFlowAdjustType(mWheelView.getCurrentItem());                           	        
                	PreferenceValue result = adjustFlow(Float.parseFloat(text), adjustType);  
                	// Success and refusal both surface as the summary toast.
                	AppHelper.showToast(mContext, result.summary);
                }
                if(mKey.equals("pref_data_flow_daily_warning_value")){
                	float value = Float.parseFloat(text);
                	// Positive megabytes are stored as bytes, while zero or negative values are
                	// stored unchanged, so -1 stays -1.
                	if(value>0){
                 		mFlowPreferences.setDataFlowDailyWarningValue((long)(1024l*1024l*value));
                	}else{
                		mFlowPreferences.setDataFlowDailyWarningValue((long)value);
                	}
                }
                if(mKey.equals("pref_data_flow_pkg_warning_percent")){
                	mFlowPreferences.setDataFlowPkgWarningPercent(Integer.parseInt(text));
                }
                
                if(mKey.equals("pref_wifi_duration_settlement_day")){
                	mFlowPreferences.setWifiDurationSettlementDay(Integer.parseInt(text));
                }                
                if(mKey.equals("pref_wifi_duration_package")){
                  
              	  // Hours become milliseconds, so "10" becomes 36000000. Unlike the data package
              	  // branch, the monthly adjustment is reset and the toast shown whenever the
              	  // package changes.
              	  float value = Float.parseFloat(text)*60f*60f*1000f;
              	  if(mFlowPreferences.getWifiDurationPackage()!=value){
            		  mFlowPreferences.setWifiDurationPackage((long) value);  
            		  mFlowPreferences.setMonthlyWifiDurationAdjust(0L);
            		  AppHelper.showToast(mContext, mContext.getString(2131165606));
              	  }
               }
                if(mKey.equals("pref_wifi_duration_adjust")){
                
                  float value = Float.parseFloat(text)*60f*60f*1000f;
                  // Remaining hours above the package are refused with a toast, and nothing is
                  // saved.
                  if(value>mFlowPreferences.getWifiDurationPackage()){
                	  LogUtils.debug(this,"actualLeft:"+StringFormatter.formatShortDuration((long) value)+",DataFlowPackage："+StringFormatter.formatShortDuration(mFlowPreferences.getWifiDurationPackage()), null);
                	  AppHelper.showToast(mContext, mContext.getString(2131165607));
                	  break saveValue;
                  }                        	
              	  FlowStatManager flowStatManager = FlowStatManager.getInstance(mContext);
              	  FlowCounterValue wifiValue = FlowHelper.findFlowRecord(flowStatManager.getFlowPair("wifi", false), "wifi", 1);
              	  // The adjustment is the package minus the remaining time minus the measured
              	  // duration: 36000000 - 25200000 (7 h left) - 9000000 used = 1800000 ms.
              	  long adjust = mFlowPreferences.getWifiDurationPackage() - (long) value - wifiValue.duration;
              	  mFlowPreferences.setMonthlyWifiDurationAdjust(adjust);
                  
                  // Counters are refreshed after the new adjustment is stored.
                  FlowStatManager.refreshAll(mContext);
                  
              	}
                
                if(mKey.equals("pref_wifi_duration_ssid")){                 
              		  mFlowPreferences.setWifiDurationSsid(text);
                }
                if(mKey.equals("pref_wifi_duration_daily_warning_value")){
                	float value = Float.parseFloat(text);
                	if(value>0){
                 		// Positive hours become milliseconds, while zero or negative values are
                 		// stored unchanged.
                 		mFlowPreferences.setWifiDurationDailyWarningValue((long)(value*60f*60f*1000f));
                	}else{
                		mFlowPreferences.setWifiDurationDailyWarningValue((long)value);
                	}
                }
               if(mKey.equals("pref_wifi_duration_pkg_warning_percent")){
            	   mFlowPreferences.setWifiDurationPkgWarningPercent(Integer.valueOf(text).intValue());
               }
               if(mKey.equals("pref_data_flow_overload_action")){
                   mFlowPreferences.setDataFlowOverloadAction(Integer.valueOf(text).intValue());
               }
               if(mKey.equals("pref_wifi_duration_overload_action")){
                   mFlowPreferences.setWifiDurationOverloadAction(Integer.valueOf(text).intValue());
               }
               if(mKey.equals("pref_auto_adjust_flow_freq")){
                   mFlowPreferences.setAutoAdjustFlowFreq(Integer.valueOf(text).intValue());
               }
        	}  
        	}
            // Runs after every positive click, including empty or refused input.
            if (mPositiveListener != null) {
                mPositiveListener.onClick(dialog, which);
            }	
        	break;
        default:
        }
    }
   

    /**
     * value is in megabytes. For adjust type "1" it is the amount left, and the used amount is
     * derived from the package; for any other type it is the used amount. Either one is refused
     * when it exceeds the package.
     */
    public final PreferenceValue adjustFlow(double value, String adjustType){
    	double actualUsed = value*1024d*1024d;
    	double actualLeft = 0;
    	if(adjustType.equalsIgnoreCase("1")){        			
    		actualLeft = value*1024d*1024d;
    		actualUsed = mFlowPreferences.getDataFlowPackage() -actualLeft;
    		if(actualLeft>mFlowPreferences.getDataFlowPackage()){
    			return new PreferenceValue(this,false, mContext.getString(R.string.error_left_flow_too_large));		
    		}
    		
    	}else if(actualUsed>mFlowPreferences.getDataFlowPackage()){
    		LogUtils.debug("dialog",mContext.getString(R.string.error_used_flow_too_large));
    		return new PreferenceValue(this, false, mContext.getString(R.string.error_used_flow_too_large));	
    	}
    	LogUtils.debug("dialog", "adjustType" + adjustType + "value" + value + "actualUsed" + actualUsed+"actualLeft"+actualLeft);		
        FlowStatManager flowStatManager = FlowStatManager.getInstance(mContext);
        FlowCounterValue flow3gValue = FlowHelper.findFlowRecord(flowStatManager.getFlowPair("2g3g", false), "2g3g", 1);
        long flow = flow3gValue.rxBytes + flow3gValue.txBytes;
        // The adjustment is the reported used amount minus what the "2g3g" counters measured: with
        // a 1024 MB package, type "1" and value 300, left is 314572800 and used is 1073741824 -
        // 314572800 = 759169024, so 700000000 counted bytes give 59169024.
        double adjust =  actualUsed - flow;
    	boolean result =  mFlowPreferences.setMonthlyDataFlowAdjust((long)adjust);
    	PreferenceValue outcome;
        // Only a successful store refreshes the counters and records the success time.
        if (result) {
            FlowStatManager.refreshAll(mContext);
            LogUtils.debug(this, mContext.getString(R.string.adjust_succeed),null);  
            outcome = new PreferenceValue(this, true, mContext.getString(R.string.adjust_succeed));
            mFlowPreferences.setLastAdjustFlowSuccessTime(System.currentTimeMillis());          
            LogUtils.debug(this, "记录校正成功日期---->"+StringFormatter.formatDate(mFlowPreferences.getLastAdjustFlowSuccessTime()),null);
            
        } else {
            outcome = new PreferenceValue(this, false, "adjust fail");
        }    
        return outcome;    
    }
	/**
	 * Gives, in megabytes, either the remaining amount (type "1") or the used amount (any other
	 * type) for the "2g3g" record; since left is the package minus the counted bytes, the used
	 * figure equals the counted bytes.
	 */
	public final String formatAdjustValue(final String adjustType) {   	
		LogUtils.debug("dialog", "adjustType"+adjustType);
    	long rawFlowPkg = mFlowPreferences.getDataFlowPackage();
        FlowStatManager flowStatManager = FlowStatManager.getInstance(mContext);
        FlowCounterValue current3gValue = FlowHelper.findFlowRecord(flowStatManager.getFlowPair("2g3g", true), "2g3g", 1);
        float leftFlowValue = (float) rawFlowPkg - (current3gValue.rxBytes + current3gValue.txBytes);       
        
        final float tempMb;
        if(adjustType.equalsIgnoreCase("1")){
        	 tempMb = leftFlowValue/(1024f*1024f);
        }else{
        	 tempMb = (rawFlowPkg - leftFlowValue)/(1024f*1024f);
        }
        // Rounds to hundredths: 123456789 bytes is 117.7375 MB, 11773.75 rounds to 11774, and the
        // result is 117.74.
        return String.valueOf(Math.round(100*tempMb)/100f);        
    }
    @Override
    public void onActivityDestroy() {
        // Closes a dialog that is still showing when the hosting activity is destroyed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Parcel form of the dialog-showing flag and the dialog's bundle.
     */
    static class SavedState extends BaseSavedState {
        boolean hasDialog;
        Bundle dialogState;
        public SavedState(Parcel source) {
            super(source);
            // Fields are read in the order writeToParcel writes them: the flag as 1 or 0, then the
            // bundle.
            hasDialog = source.readInt() == 1;
            dialogState = source.readBundle();
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(hasDialog ? 1 : 0);
            dest.writeBundle(dialogState);
        }
        /**
         * Used when saving; the fields keep their defaults until onSaveInstanceState sets them.
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    }

}
