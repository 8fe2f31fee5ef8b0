/*
 * Shows the outcome of a speed test. It reads the peak speed from the "maxspeed" extra, maps it to
 * a level name and shows the formatted speed as a number and a unit. It also offers sharing, a new
 * test, the APK list and opening an APK passed as "appPath". Finally SpeedBarAnimator, given the
 * level, and SpeedTextUpdater are posted to handlers from HiNetApplication, each receiving this
 * activity.
 */
package net.ixtano.hinet.ui.speed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.io.File;

import net.ixtano.common.ui.ActivityBase;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.ShareHelper;
import net.ixtano.hinet.common.StringFormatter;

public class SpeedTestResult extends ActivityBase implements OnClickListener {

  private TextView speedText;

  private String levelName;
  private TextView levelText;
  private TextView openButton;
  private String[] levelNames;
  private String appPath;
  private String speedValue;

  TextView trafficText;
  Handler handler;
  int progress = 0;

  long maxSpeed;
  String trafficValue;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.divider:
      startActivity(new Intent(this, SpeedTestApp.class));
      break;
    case R.id.share:
      new ShareHelper(this);
      // The share text is built from the level name, the formatted speed and trafficValue, which
      // onCreate sets to "0".
      ShareHelper.shareApp(this, getString(R.string.speed_share_text, levelName, speedValue, trafficValue),
          "http://www.downloads.example/wap/download/HiSurfing.apk");

      break;
    case R.id.reset:
      startActivity(new Intent(this, SpeedTest.class));
      // Finishing keeps the old result off the back stack once a new test starts.
      finish();
      break;
    case R.id.open_app:
      ShareHelper.openPath(this, appPath);
      break;

    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.speed_test_result);

    handler = ((HiNetApplication) getApplicationContext()).getHandlers().getHandler();

    levelNames = getResources().getStringArray(R.array.speed_levels);

    speedText = (TextView) findViewById(R.id.text_speed);

    openButton = (TextView) findViewById(R.id.open_app);
    levelText = (TextView) findViewById(R.id.text_speed_level);
    trafficText = (TextView) findViewById(R.id.text_speed_result);

    findViewById(R.id.share).setOnClickListener(this);
    findViewById(R.id.reset).setOnClickListener(this);
    findViewById(R.id.divider).setOnClickListener(this);

    Intent intent = getIntent();

    // A missing extra gives 0, which falls into level 0.
    maxSpeed = intent.getLongExtra("maxspeed", 0);

    // maxSpeed / 1024 is whole-number long division before the value becomes a float; e.g. 150000
    // gives 146, times 8 is 1168, so level 2.
    float mbps = maxSpeed / 1024;
    mbps *= 8;
    int level = 0;
    // The ranges share their edges, so the first match wins (exactly 50 is level 0); a negative
    // value matches no branch and stays at level 0.
    if (mbps >= 0 && mbps <= 50) {
      level = 0;
    } else if (mbps >= 50 && mbps <= 800) {
      level = 1;
    } else if (mbps >= 800 && mbps <= 2000) {
      level = 2;
    } else if (mbps >= 2000 && mbps <= 8000) {
      level = 3;
    } else if (mbps >= 8000) {
      level = 4;
    }
    // levelNames needs at least five entries, because level can reach 4.
    levelName = levelNames[level];

    trafficValue = "0";

    levelText.setText(getString(R.string.speed_level, levelName));
    trafficText.setText(getString(R.string.speed_traffic, trafficValue));

    appPath = intent.getStringExtra("appPath");

    // The open button gets its text and click handler only when the file exists; a path that is
    // absent or missing on disk leaves it unwired.
    if (appPath != null && new File(appPath).exists()) {
      openButton.setText(getString(R.string.speed_open_app, intent.getStringExtra("appName")));
      openButton.setOnClickListener(this);

      PackageInfo pInfo = getPackageManager().getPackageArchiveInfo(appPath, PackageManager.GET_ACTIVITIES);
      // Setting the source dirs lets loadIcon read the icon from the archive. An archive that
      // cannot be parsed gives null and keeps the button without an icon.
      if (pInfo != null) {
        pInfo.applicationInfo.sourceDir = appPath;
        pInfo.applicationInfo.publicSourceDir = appPath;
        Drawable icon = pInfo.applicationInfo.loadIcon(getPackageManager());
        openButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
      }
    }

    speedValue = StringFormatter.formatFileSize(maxSpeed);
    // parts[1] exists only if the formatted text contains a space; without one the read below
    // throws.
    String[] parts = speedValue.split(" ");

    speedText.setText(parts[0]);
    TextView tv = (TextView) findViewById(R.id.text_speed_unit);
    tv.setText(parts[1]);
    // The unit text becomes, for example, the unit followed by "/S".
    tv.append("/S");
    progress = 0;

    // The level computed above goes to the bar runnable; progress is set back to 0 just before the
    // runnables are posted.
    handler.post(new SpeedBarAnimator(this, level));
    HiNetApplication app = (HiNetApplication) getApplicationContext();
    app.getHandlers().getHandler().post(new SpeedTextUpdater(this));
  }

}
