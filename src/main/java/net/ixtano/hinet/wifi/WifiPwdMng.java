/*
 * Activity that backs up or restores saved wifi passwords, chosen by the "extra_isbackup" extra,
 * which defaults to backup. onCreate sets titles and texts for the mode, fills a WifiListAdapter
 * and finishes at once unless SD card storage is mounted. The action button collects the checked
 * items and confirms them through a dialog whose OK goes to ConfirmClickListener. While resumed it
 * receives four wifi broadcasts and, in backup mode only, runs periodic scans through a
 * ScanHandler; updateWifiState switches the list and wifi-off views.
 */
package net.ixtano.hinet.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ixtano.common.root.PackageStateChanger;
import net.ixtano.common.ui.ListActivityBase;
import net.ixtano.hinet.common.AppHelper;

public class WifiPwdMng extends ListActivityBase implements View.OnClickListener {
    WifiListAdapter adapter;
    /**
     * Shown only in backup mode while wifi is off.
     */
    View wifiDisabledView;
    private StorageInfo storageInfo;
    private BroadcastReceiver receiver;
    private ScanHandler stateHandler;
    boolean backupMode;
    private IntentFilter intentFilter;
    private WifiManager wifiManager;
    private PackageStateChanger stateChanger;
    /**
     * True only in backup mode when PackageStateChanger.canSU() holds; it goes to the adapter and
     * hides a view shown when backup mode lacks it.
     */
    private boolean hasBackup;
    OnDoneListener listener = new PwdMngCallback(this);

    // Updates the views for a new wifi state
    static void updateWifiState(WifiPwdMng mng, int state) {
        ImageView wifiButton = (ImageView) mng.findViewById(2131427758);
        TextView stateText = (TextView) mng.findViewById(android.R.id.text1);
        // ENABLING only changes the text; ENABLED shows the list; any other state hides it and
        // enables the wifi button again.
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLING:
                stateText.setText(mng.getString(2131165754));
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                wifiButton.setBackgroundResource(2130837709);
                mng.getListView().setVisibility(View.VISIBLE);
                mng.wifiDisabledView.setVisibility(View.GONE);
                break;
            default:
                stateText.setText(mng.getString(2131165749));
                mng.getListView().setVisibility(View.GONE);
                // The off notice and its button come back as onCreate shows them.
                mng.wifiDisabledView.setVisibility(mng.backupMode ? View.VISIBLE : View.GONE);
                wifiButton.setEnabled(true);
                break;
        }
    }

    /**
     * Fails, with a toast, when storage info is missing or not mounted; it guards both onCreate
     * and the action button.
     */
    private boolean ensureReady() {
        if (storageInfo == null || !storageInfo.mounted) {
            AppHelper.showToast(this, getString(2131165777));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131427546: {
                if (ensureReady()) {
                    List list = adapter.getCheckedItems(backupMode);
                    int checkedCount = list.size();
                    // With nothing checked only a toast is shown and no dialog opens.
                    if (checkedCount <= 0) {
                        AppHelper.showToast(this, getString(2131165767));
                        return;
                    }
                    adapter.suppressRefresh = true;
                    // The checked count fills the message, so three checked items put 3 into the
                    // backup or restore text.
                    String msg = backupMode ?
                            getString(2131165755, checkedCount) :
                            getString(2131165753, checkedCount);
                    // OK hands the checked list to ConfirmClickListener; cancel has no listener.
                    new AppHelper(this).showConfirmDialog(
                            getString(2131165398), msg,
                            getString(android.R.string.ok),
                            new ConfirmClickListener(this, list), getString(android.R.string.cancel), null);
                }
                break;
            }
            case 2131427758: {
                // The button is disabled after the request, and updateWifiState enables it again
                // when wifi reports off.
                wifiManager.setWifiEnabled(true);
                view.setEnabled(false);
                break;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(android.view.Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(2130903136);
        TextView title = (TextView) findViewById(2131427617);
        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        Button actionButton = (Button) findViewById(2131427546);
        actionButton.setOnClickListener(this);
        findViewById(2131427758).setOnClickListener(this);

        storageInfo = StorageUtils.getStorageInfo(StorageType.SDCARD);
        wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        stateChanger = PackageStateChanger.getInstance(this);
        // Without the extra the screen opens in backup mode.
        backupMode = getIntent().getBooleanExtra("extra_isbackup", true);
        hasBackup = backupMode && PackageStateChanger.canSU();

        findViewById(2131427756).setVisibility(!hasBackup && backupMode ? View.VISIBLE : View.GONE);
        wifiDisabledView = findViewById(2131427757);
        wifiDisabledView.setVisibility(!backupMode || wifiManager.isWifiEnabled() ? View.GONE : View.VISIBLE);
        title.setText(backupMode ? getString(2131165757) : getString(2131165759));
        emptyView.setText(backupMode ? getString(2131165760) : getString(2131165775));
        actionButton.setText(backupMode ? getString(2131165745) : getString(2131165746));

        adapter = new WifiListAdapter(this, wifiManager, stateChanger, hasBackup, backupMode);
        getListView().setAdapter(adapter);
        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        receiver = new WifiStateReceiver(this);
        stateHandler = new ScanHandler(this, wifiManager);

        // The storage check runs after the adapter and receiver exist; on failure the activity
        // finishes, otherwise the list is filled once.
        if (!ensureReady()) {
            finish();
        } else {
            adapter.refresh();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        unregisterReceiver(receiver);
        // Scanning is stopped only in backup mode, matching onResume, which only starts it then.
        if (backupMode) {
            stateHandler.cancelScan();
        }
        super.onPause();
    }

    protected void onResume() {
        // The receiver is registered before any scan starts, so scan results can reach it.
        registerReceiver(receiver, intentFilter);
        if (backupMode) {
            stateHandler.scheduleScan();
        }
        super.onResume();
    }
}
