package net.ixtano.hinet.ui.speed;

import android.os.Bundle;
import android.view.View;

import net.ixtano.common.ui.ActivityBase;
import net.ixtano.hisurfing.R;

/**
 * Activity for the speed test screen. It also serves as its own click listener.
 */
public class SpeedTest extends ActivityBase implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_test);
        
    }

    @Override
    public void onClick(View v) {
        
    }

}
