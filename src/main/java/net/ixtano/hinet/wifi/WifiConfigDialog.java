package net.ixtano.hinet.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import net.ixtano.hinet.R;

/**
 * Shows one network's details. A network that is not saved yet, or any network when editable,
 * also gets the password fields. Positive connects, disconnects or saves; neutral forgets a saved
 * network. Both go to the listener, which reads the dialog back.
 */
public final class WifiConfigDialog extends AlertDialog implements CompoundButton.OnCheckedChangeListener {
    private final DialogInterface.OnClickListener listener;
    private final WifiNetwork network;
    private final boolean editable;
    /**
     * True when the positive button only saves: a network out of range cannot connect now.
     */
    boolean saveOnly;
    private EditText passwordView;
    private EditText identityView;

    public WifiConfigDialog(Context context, DialogInterface.OnClickListener listener, WifiNetwork network,
                            boolean editable) {
        super(context);
        this.listener = listener;
        this.network = network;
        this.editable = editable;
        saveOnly = network.level == Integer.MAX_VALUE;
    }

    /**
     * True when an enterprise certificate field points into the credential storage. A null
     * configuration (a network not saved yet) has none.
     */
    static boolean hasKeystoreCert(WifiConfiguration configuration) {
        if (configuration == null)
            return false;
        String[] fields = {"ca_cert", "client_cert", "private_key"};
        for (int i = 0; i < fields.length; i++) {
            String value = WifiUtils.getFieldValue(configuration, fields[i]);
            if (value != null && value.startsWith("keystore://"))
                return true;
        }
        return false;
    }

    /**
     * The fields are shown for networks not saved yet and when editing.
     */
    private boolean showsFields() {
        return editable || network.networkId == -1;
    }

    /**
     * The credentials as entered, or null when the dialog shows no fields.
     */
    WifiEntry readEntry() {
        if (!showsFields())
            return null;
        WifiEntry entry = new WifiEntry();
        entry.ssid = network.ssid;
        entry.securityType = network.securityType;
        entry.networkId = network.networkId;
        entry.configuration = network.configuration;
        entry.bssid = network.bssid;
        entry.password = passwordView.getText().toString();
        entry.identity = identityView.getText().toString();
        return entry;
    }

    /**
     * Null when nothing was edited; otherwise the configuration to update (the saved id) or to add
     * (id -1).
     */
    WifiConfiguration buildWifiConfiguration() {
        WifiEntry entry = readEntry();
        return entry == null ? null : entry.toConfiguration();
    }

    private void addRow(ViewGroup group, int label, String value) {
        View row = getLayoutInflater().inflate(R.layout.wifi_dialog_row, group, false);
        ((TextView) row.findViewById(R.id.name)).setText(label);
        ((TextView) row.findViewById(R.id.value)).setText(value);
        group.addView(row);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        View view = getLayoutInflater().inflate(R.layout.wifi_dialog_new, null);
        setView(view);
        setTitle(network.ssid);

        ViewGroup info = (ViewGroup) view.findViewById(R.id.info);
        if (network.detailedState != null) {
            String state = WifiUtils.getStateString(context, network.detailedState);
            if (state != null)
                addRow(info, R.string.wifi_status, state);
        }
        if (network.level != Integer.MAX_VALUE)
            addRow(info, R.string.wifi_signal, network.level + " dBm");
        WifiInfo wifiInfo = network.wifiInfo;
        if (wifiInfo != null && wifiInfo.getLinkSpeed() > 0)
            addRow(info, R.string.wifi_speed, wifiInfo.getLinkSpeed() + WifiInfo.LINK_SPEED_UNITS);
        addRow(info, R.string.wifi_security,
                context.getResources().getStringArray(R.array.wifi_security_types)[network.securityType]);
        if (wifiInfo != null && wifiInfo.getIpAddress() != 0)
            addRow(info, R.string.wifi_ip_address, Formatter.formatIpAddress(wifiInfo.getIpAddress()));

        passwordView = (EditText) view.findViewById(R.id.password);
        identityView = (EditText) view.findViewById(R.id.identity);
        ((CheckBox) view.findViewById(R.id.show_password)).setOnCheckedChangeListener(this);
        if (showsFields() && network.securityType != 0) {
            view.findViewById(R.id.fields).setVisibility(View.VISIBLE);
            view.findViewById(R.id.identity_row).setVisibility(network.securityType == 3 ? View.VISIBLE : View.GONE);
        }

        int positive;
        if (!showsFields() && network.detailedState == NetworkInfo.DetailedState.CONNECTED)
            positive = R.string.wifi_disconnect;
        else
            positive = saveOnly ? R.string.wifi_save : R.string.wifi_connect;
        setButton(BUTTON_POSITIVE, context.getString(positive), listener);
        if (network.networkId != -1)
            setButton(BUTTON_NEUTRAL, context.getString(R.string.wifi_forget), listener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        super.onCreate(savedInstanceState);
    }

    /**
     * The show-password box switches the password field between hidden and plain text.
     */
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | (checked ?
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }
}
