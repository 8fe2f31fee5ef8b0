/*
 * Shows a dialog described entirely by intent extras, and finishes the activity when AppHelper
 * returns no dialog. With no layout extra it asks AppHelper for a plain dialog with an optional
 * icon, check-box text and key-driven button listeners. With a layout it inflates that layout,
 * fills a wheel from the "entries" list, shows the selected entry with its formatted adjust value
 * and wires a FlowAdjustClickListener as the positive action. Separately, customApn2Default hands
 * ApplyApnRunnable to a background looper, and applyApn reloads the operator's APN list into
 * ApnProvider.
 */
package net.ixtano.hinet.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixtano.common.util.PreferenceHelper;
import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.ApnHelper;
import net.ixtano.hinet.apn.ApnProvider;
import net.ixtano.hinet.apn.ApnSettingsManager;
import net.ixtano.hinet.common.AppHelper;

public class DialogActivity extends Activity{

    /**
     * Installs the operator's default APNs of the chosen type ("2G"/"3G", Prepaid/Postpaid). The
     * activity finishes once ApplyApnRunnable is done.
     */
    final void customApn2Default(final String type) {
        // Each call starts a new looper thread, so loading and saving run off the UI thread.
        HandlerThread thread = new HandlerThread("Slow Handler For DialogActivity");
        // The thread has to be started before getLooper, which returns null for a thread that is
        // not alive.
        thread.start();
        // The handler is bound to the new thread's looper, so the runnable, which gets this
        // activity and the type, runs there rather than on the caller's thread.
        new Handler(thread.getLooper()).post(new ApplyApnRunnable(this, type));
    }

    // Keeps only the operator's APNs whose name contains the type and saves them
    final void applyApn(String type) throws Exception {
        // The operator code picks which APN list is loaded.
        String source = ApnHelper.getOperatorCode(this);
        List records = ApnHelper.loadApnList(this, source);
        // A null list and an empty list both fall through to the failure toast below.
        if (records != null && records.size() > 0) {
            // Entries whose name lacks the type are marked not current, so they are not inserted.
            ApnSettingsManager.markApns(records, type);
            ApnProvider provider = new ApnProvider(this);
            // The provider's existing APNs are cleared before the marked list is written.
            provider.clearApns();
            provider.replaceApns(records);
            // Success toast; the return keeps the failure toast from following it.
            AppHelper.showToast(this, getString(2131165567));
            return;
        }
        // Reached only when no APNs were loaded. The message is followed by the operator code.
        AppHelper.showToast(this, getString(2131165563) + source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent =  getIntent();
        AppHelper notifier = new AppHelper(DialogActivity.this);
        
        // Missing string extras come back null and missing int extras as 0, so every value here is
        // optional except the lists that the layout path reads.
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("primaryMessage");
        String secondMessage = intent.getStringExtra("secondMessage");
        final String key = intent.getStringExtra("prefKey");
        String positiveText = intent.getStringExtra("positiveText");
        String negativeText = intent.getStringExtra("negativeText");
        String neutralText = intent.getStringExtra("checkBoxText");
        int iconId = intent.getIntExtra("primaryImage", 0);
        int layoutId = intent.getIntExtra("layout", 0);
        String wheelTitle = intent.getStringExtra("wheel_title_text");
        final ArrayList<String> entries = intent.getStringArrayListExtra("entries");
        final ArrayList<String> entryValues = intent.getStringArrayListExtra("entryValue");
        
        DialogInterface.OnClickListener positiveListener = null;
        Dialog dialog = null;
        
        Drawable icon = null;
        // An icon id of 0 means no icon, and the dialog then gets a null drawable.
        if(iconId != 0)
            icon = getResources().getDrawable(iconId);
        // Without a key, the dialog gets no button handlers. The key picks what each button does.
        DialogInterface.OnClickListener negativeListener = null;
        if(key != null && !key.equals("")) {
            positiveListener = new TipsClickListener(this, key);
            negativeListener = new NetworkTipsClickListener(this, key);
        }
        // A layout id of 0 selects the plain dialog; any other id is inflated as the custom view.
        if(layoutId==0){
            dialog = notifier
                    .showDialogWithIcon(title,
                            message, icon,
                            secondMessage, 
                            neutralText,
                            key,
                            positiveText,
                            positiveListener,
                            negativeText
                            , negativeListener);
        }else{
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(layoutId,
                    null);
            TextView wheelTitleView = (TextView) layout.findViewById(android.R.id.text1);
            final WheelView adjustWheel = (WheelView) layout.findViewById(R.id.wheel);
            final TextView display = (TextView) layout.findViewById(android.R.id.text2);
            final EditText pkg = (EditText) layout.findViewById(R.id.entry_value);
            // The wheel title is applied only when the layout has android.R.id.text1 and the extra
            // is non-empty.
            if(wheelTitleView!=null&&!TextUtils.isEmpty(wheelTitle)){
                wheelTitleView.setText(wheelTitle);
            }    
            // 设置Adapter
            int len = entries.size();
            // With an empty list the wheel is left unconfigured, but the positive listener below
            // is still built with it.
            if(len>0){
                ArrayList<TextPair> wheelItems = new ArrayList<TextPair>();
                for (int i = 0; i < entries.size(); i++) {
                    // Each wheel item uses the entry text for both parts of the pair, whereas
                    // HiDialogPreference pairs a value with its label.
                    TextPair item = new TextPair(entries.get(i), entries.get(i));
                    wheelItems.add(item);
                }
                PairListWheelAdapter pairWheelAdapter = new PairListWheelAdapter(wheelItems);
                
                adjustWheel.setCyclic(false);
                adjustWheel.setAdapter(pairWheelAdapter);
                adjustWheel.setVisibleItems(3);
                // The starting row is whatever index the adapter reports for the literal "key2";
                // display and pkg are then filled from that same row.
                adjustWheel.setCurrentItem(pairWheelAdapter.getItemIndex("key2"));
                adjustWheel.setInterpolator(new AnticipateOvershootInterpolator());
                // entries and entryValue are read at the same index, so entryValue has to cover
                // every row the wheel can select.
                display.setText(entries.get(adjustWheel.getCurrentItem()));
                // This preference is built with null attributes only to reach formatAdjustValue,
                // which reads stored flow settings and live counters and no attribute.
                HiDialogPreference pref = new HiDialogPreference(this, null);
                pkg.setText(pref.formatAdjustValue(entryValues.get(adjustWheel.getCurrentItem())));
                
                // The change listener is handed the two views and both lists that were filled
                // above.
                adjustWheel.addChangeListener(new TextSelectListener(this, display, entries, pkg, entryValues));
            }   
            
            // The text is applied as a flow adjustment for the selected entry value.
            positiveListener = new FlowAdjustClickListener(this, key, pkg, entryValues, adjustWheel);
            
            dialog = notifier
                    .showViewDialog(title,
                            message, layout,
                            positiveText,
                            positiveListener,
                            negativeText
                            , negativeListener); 
        }
        
        // A returned dialog gets a FinishOnDismissListener for this activity; only the null case
        // calls finish right here.
        if(dialog!=null)
            dialog.setOnDismissListener(new FinishOnDismissListener(this));
        else
        {
            // Smart network tips default to on, so the message toast shows unless that preference
            // was turned off; the activity finishes either way.
            boolean enableTips = new PreferenceHelper(DialogActivity.this).getBoolean("pref_enable_smart_net_tips", true);
            if(enableTips){
                AppHelper.showToast(DialogActivity.this, message);
            }
            finish();
        }
    }
}
