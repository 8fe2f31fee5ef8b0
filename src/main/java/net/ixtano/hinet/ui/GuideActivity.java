/*
 * Shows a guide screen, and a tap anywhere on it closes the screen and records through
 * FlowPreferences that the Wi-Fi connect guide has been shown.
 */
package net.ixtano.hinet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.FlowPreferences;

public class GuideActivity extends Activity implements View.OnClickListener
{
    private FlowPreferences guideHelper;

    @Override
    public void onClick(View v)
    {
        finish();
        // The shown flag is written only on a tap, so leaving the guide another way, such as with
        // the back key, does not record it.
        guideHelper.setWifiConnectGuideShown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_layout);
        guideHelper = new FlowPreferences(this);
        // A tap anywhere on the guide closes it.
        findViewById(android.R.id.content).setOnClickListener(this);
    }
}
