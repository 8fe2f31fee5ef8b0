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
import java.util.Iterator;
import java.util.List;

import net.ixtano.common.util.PreferenceHelper;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.data.RecordEntry;
import net.ixtano.hinet.data.RecordLoader;
import net.ixtano.hinet.data.RecordSaver;
import net.ixtano.hisurfing.R;

public class DialogActivity extends Activity{

    /**
     * The preference key is also the label filter for saved records. A null or empty key gives no
     * negative handler.
     */
    private DialogInterface.OnClickListener createNegativeListener(final String key) {
        if(key == null||key.equals(""))
            return null;
        return new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveMatchingRecordsAsync(DialogActivity.this, key);
            }
        };
    }

    // Runs the record filtering on its own looper thread
    private static void saveMatchingRecordsAsync(final DialogActivity activity, final String filter) {
        // Each call starts a new looper thread, so loading, filtering and saving run off the UI
        // thread.
        HandlerThread thread = new HandlerThread("Slow Handler For DialogActivity");
        thread.start();
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                saveMatchingRecords(activity, filter);
            }
        });
    }

    // Keeps only the records whose label contains the filter and saves them
    private static void saveMatchingRecords(DialogActivity activity, String filter) {
        String source = RecordLoader.getSource(activity);
        List records = RecordLoader.loadRecords(activity, source);
        if (records != null && records.size() > 0) {
            // Records are filtered in place. Entries whose label lacks the filter are removed
            // through the iterator, which avoids ConcurrentModificationException.
            Iterator iterator = records.iterator();
            while (iterator.hasNext()) {
                if (!((RecordEntry) iterator.next()).label.contains(filter)) {
                    iterator.remove();
                }
            }
            RecordSaver saver = new RecordSaver(activity);
            // After a save, successful or failed, the method returns without finishing the
            // activity.
            try {
                saver.save(records);
                AppHelper.showToast(activity, activity.getString(2131165567));
                return;
            } catch (Exception e) {
                AppHelper.showToast(activity, activity.getString(2131165556));
                return;
            }
        }
        // Reached only when no records were loaded. The message is followed by the source name,
        // and the activity finishes.
        AppHelper.showToast(activity, activity.getString(2131165563) + source);
        activity.finish();
    }

    /**
     * Layout 0 selects a plain dialog with an optional icon. Any other value inflates that layout
     * with a value wheel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent =  getIntent();
        AppHelper notifier = new AppHelper(DialogActivity.this);
        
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
        // An icon id of 0 means no icon.
        if(iconId != 0)
            icon = getResources().getDrawable(iconId);
        if(layoutId==0){
            // Without a key, the plain dialog gets no positive handler.
            if(key != null && !key.equals(""))
                positiveListener =  new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which){
                        // -1 is DialogInterface.BUTTON_POSITIVE and marks the key true. -3 is
                        // BUTTON_NEUTRAL and closes the activity.
                        case -1:
                            PreferenceHelper settings = new PreferenceHelper(DialogActivity.this);
                            settings.setBoolean(key, true);
                            break;
                        case -3:
                            finish();
                            break;
                        default:
                                
                        }
                    }
                    
                };
            dialog = notifier
                    .showDialogWithIcon(title,
                            message, icon,
                            secondMessage, 
                            neutralText,
                            key,
                            positiveText,
                            positiveListener,
                            negativeText
                            , createNegativeListener(key));
        }else{
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(layoutId,
                    null);
            TextView title1 = (TextView) layout.findViewById(android.R.id.text1);
            final WheelView adjust_wheel = (WheelView) layout.findViewById(R.id.flow_adjust_wheel);
            final TextView display = (TextView) layout.findViewById(android.R.id.text2);
            final EditText pkg = (EditText) layout.findViewById(R.id.entry_value);
            if(title1!=null&&!TextUtils.isEmpty(wheelTitle)){
                title1.setText(wheelTitle);
            }    
            // 设置Adapter
            int len = entries.size();
            // This branch needs the entries extra. The wheel is filled only when it has items, and
            // each pair uses the entry text as both value and label.
            if(len>0){
                ArrayList<TextPair> wheelItems = new ArrayList<TextPair>();
                for (int i = 0; i < entries.size(); i++) {
                    TextPair item = new TextPair(entries.get(i), entries.get(i));
                    wheelItems.add(item);
                }
                PairListWheelAdapter pairWheelAdapter = new PairListWheelAdapter(wheelItems);
                
                adjust_wheel.setCyclic(false);
                adjust_wheel.setAdapter(pairWheelAdapter);
                adjust_wheel.setVisibleItems(3);
                adjust_wheel.setCurrentItem(pairWheelAdapter.indexOf("key2"));
                adjust_wheel.setInterpolator(new AnticipateOvershootInterpolator());
                display.setText(entries.get(adjust_wheel.getCurrentItem()));
                HiDialogPreference pref = new HiDialogPreference(this, null);
                // entryValues is indexed by wheel position, so it must be at least as long as
                // entries.
                pkg.setText(pref.formatAdjustValue(entryValues.get(adjust_wheel.getCurrentItem())));
                
                adjust_wheel.addChangeListener(new OnWheelChangedListener() {
                    
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        display.setText(entries.get(newValue));
                        HiDialogPreference pref = new HiDialogPreference(DialogActivity.this, null);
                        pkg.setText(pref.formatAdjustValue(entryValues.get(newValue)));                    
                    }
                });
            }   
            
            // Empty text shows a hint and saves nothing. Otherwise the text is parsed as a float
            // and applied as a flow adjustment for the selected entry value.
            positiveListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch(which){
                    case -1:
                        String text = pkg.getText().toString();
                        if(TextUtils.isEmpty(text)) {
                            AppHelper.showToast(DialogActivity.this, getString(R.string.empty_hint));
                            break;
                        }
                        String entry = entryValues.get(adjust_wheel.getCurrentItem());
                        HiDialogPreference pref = new HiDialogPreference(DialogActivity.this, null);
                        PreferenceValue result = pref.adjustFlow(Float.parseFloat(text), entry);
                        AppHelper.showToast(DialogActivity.this, result.summary);
                        // The key is marked only after the adjustment ran, and only when a key was
                        // given.
                        if(key != null && !key.equals("")) {
                            PreferenceHelper settings = new PreferenceHelper(DialogActivity.this);
                            settings.setBoolean(key, true);
                        }
                        break;
                    default:
                            
                    }
                }
            };
            
            dialog = notifier
                    .showViewDialog(title,
                            message, layout,
                            positiveText,
                            positiveListener,
                            negativeText
                            , createNegativeListener(key)); 
        }
        
        // Dismissing the dialog always ends this activity. Without a dialog, the message becomes a
        // toast when smart net tips are enabled (default true).
        if(dialog!=null)
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }           
            });
        else
        {
            boolean enableTips = new PreferenceHelper(DialogActivity.this).getBoolean("pref_enable_smart_net_tips", true);
            if(enableTips){
                AppHelper.showToast(DialogActivity.this, message);
            }
            finish();
        }
    }
}
