package net.ixtano.hinet.ui.speed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ixtano.common.ui.ActivityBase;
import net.ixtano.hinet.R;

/**
 * Activity for the speed test screen. It also serves as its own click listener.
 */
public class SpeedTest extends ActivityBase implements View.OnClickListener{
    /**
     * The test file on the vendor's download server.
     */
    static final String TEST_URL = "http://www.downloads.example/wap/download/HiSurfing.apk";
    TextView speedText;
    private SpeedTestTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_test);
        speedText = (TextView) findViewById(R.id.text_speed);
        findViewById(R.id.cancel).setOnClickListener(this);
        // Each start runs one test, so "retest" on the result screen only starts this screen.
        task = new SpeedTestTask(this);
        task.execute(TEST_URL);
    }

    /**
     * The cancel button leaves; onDestroy stops the download.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        task.cancel(true);
        super.onDestroy();
    }

}
