/*
 * Runs the recommendation and VIP screen. On each resume it posts LoadRecommendTask to the
 * application's background handler. That task fills recommendInfo from the cached preference and
 * from the server, then signals RecommendHandler, which updates the views or moves on to a success
 * screen. Button clicks either act at once (share, or open registration for a result) or show a
 * progress dialog and post BuildDialogTask, ShowInfoTask or BindAccountTask, which call
 * CloudUserApi off the UI thread and come back through runOnUiThread. The fields are
 * package-private so these helper classes can read and write them directly.
 */
package net.ixtano.common.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.a.a_2;

import net.ixtano.common.user.AccountRequest;
import net.ixtano.common.user.RecommendInfo;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;

public class AppActGuideActivity extends Activity implements View.OnClickListener {

	/**
	 * The application object; its background handler runs every task posted from this screen.
	 */
	HiNetApplication app;
	/**
	 * Holds the cached recommendation text under the key recommend_info, which LoadRecommendTask
	 * reads and writes.
	 */
	FlowPreferences prefs;
	TextView infoView;
	TextView statusView;
	Button actionButton;
	EditText queryInput;
	/**
	 * Stays null until LoadRecommendTask parses the cache or gets a server reply. It is set on the
	 * background thread and read on the UI thread by click handling and RecommendHandler, and each
	 * of those readers checks it for null.
	 */
	RecommendInfo recommendInfo;
	/**
	 * Created while the activity is being constructed, so it is bound to the thread that creates
	 * the activity; background tasks send it codes 1 to 4 so the views are updated on that thread.
	 */
	final Handler handler = new RecommendHandler(this);

	private EditText usernameField;
	private EditText passwordField;

	/**
	 * Called from onResume and after a successful bind. Each call queues another
	 * LoadRecommendTask, which repaints first from the cache and then from the server.
	 */
	final void loadRecommendInfo() {
		app.getHandlers().getBackgroundHandler().post(new LoadRecommendTask(this));
	}

	/**
	 * Shows an indeterminate progress dialog and hands it to BuildDialogTask, which places the
	 * order off the UI thread. SubmitClickListener calls this again with the same request after
	 * changing its action to submit.
	 */
	final void submitRequest(AccountRequest request) {
		ProgressDialog dialog = ProgressDialog.show(this, this
				.getString(R.string.tip_processing), this
				.getString(R.string.tip_processing_content), true);
		app.getHandlers().getBackgroundHandler().post(new BuildDialogTask(this, request, dialog));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request 0, the registration screen started by register_now, copies
		// the returned username and password extras into the login fields.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 0) {
				Bundle bundle = data.getExtras();
				String username = bundle.getString("username");
				String password = bundle.getString("password");
				this.usernameField.setText(username);
				this.passwordField.setText(password);
			}
			break;
		}
	}

	public void onClick(View view) {
		if (view instanceof Button) {
			switch (((Button) view).getId()) {
			case R.id.check_vip:
				// Sharing needs recommendInfo for the timeout and recommendingId. For example, a
				// timeOutValue of 5400000 gives 1.5, which %.0f formats as "2", followed by
				// timeUnits[2].
				if (recommendInfo == null) {
					AppHelper.showToast(this, getString(R.string.app_check_vip_status_failed));
				} else {
					// timeOutValue is in milliseconds, shown in hours
					String shareTime = String.format("%.0f",
							recommendInfo.timeOutValue / 3.6E06)
							+ HiNetApplication.timeUnits[2];
					Intent intent = new Intent(Intent.ACTION_SEND);
					String shareContent = getString(R.string.app_share_template, shareTime, recommendInfo.recommendingId);
					// A non-blank string returned by a_2.b for the key share_content replaces the
					// locally built template; null or blank keeps the template.
					String shareContentOnline = a_2.b(this, "share_content");
					if (shareContentOnline == null || shareContentOnline.trim().equals("")) {
						shareContentOnline = shareContent;
					} else {
						LogUtils.debug(this, "shareContentOnline:" + shareContentOnline , null);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_share_subject));
					intent.putExtra(Intent.EXTRA_TEXT, shareContentOnline);
					intent.setType("text/plain");
					// The text goes both in EXTRA_TEXT and under sms_body, the extra that SMS apps
					// read.
					intent.putExtra("sms_body", shareContentOnline); 
					startActivity(Intent.createChooser(intent, getString(R.string.app_share)));
				}
				break;
			case R.id.apply_vip:
				// Both fields must be non-blank. The request is sent with action query, and a
				// low-balance reply can resubmit the same object with action submit.
				String u = this.usernameField.getText().toString();
				String p = this.passwordField.getText().toString();
				if (u == null || u.trim().equals("") || p == null
						|| p.trim().equals("")) {
					AppHelper.showToast(this, getString(R.string.verify_input));
				} else {
					AccountRequest request = new AccountRequest(u, p, CommonUtil.getAppKey(this), CommonUtil.getDeviceId(this), "query");
					submitRequest(request);
				}
				break;
			case R.id.register_now:
				Intent i = new Intent(this, AppRegisterActivity.class);
				this.startActivityForResult(i, 0);
				break;
			case R.id.bind_account:
				// Activation needs a device id; without one only a toast appears and no task is
				// posted.
				if (TextUtils.isEmpty(CommonUtil.getDeviceId(app))) {
					AppHelper.showToast(app, getString(R.string.tip_no_device));
				} else {
					ProgressDialog dialog = ProgressDialog.show(this, this.getString(R.string.tip_processing),
							this.getString(R.string.tip_processing_content), true);
					app.getHandlers().getBackgroundHandler().post(new ShowInfoTask(this, dialog));
				}
				break;
			case R.id.query_recommend_btn:
				String username = queryInput.getText().toString();
				// Blank input is refused, and so is the user's own id. The typed name is
				// lower-cased first, so "Bob" is refused when recommendingId is "bob".
				if (username == null || username.trim().equals("")) {
					AppHelper.showToast(app, getString(R.string.recommend_tip_no_input));
				} else if (recommendInfo != null && username.toLowerCase().equals(recommendInfo.recommendingId)) {
					AppHelper.showToast(app, getString(R.string.recommend_tip_cannot_recommend_yourself));
				} else {
					ProgressDialog dialog = ProgressDialog.show(this, this.getString(R.string.tip_processing),
							this.getString(R.string.tip_processing_content), true);
					app.getHandlers().getBackgroundHandler().post(new BindAccountTask(this, username, dialog));
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.app_portal_activity);

		this.app = (HiNetApplication) this.getApplication();
		this.prefs = new FlowPreferences(app);

		Button checkBtn = (Button) this.findViewById(R.id.check_vip);
		checkBtn.setOnClickListener(this);
		// actionButton and queryInput are kept in fields because RecommendHandler hides or shows
		// them depending on the recommendation state.
		this.actionButton = (Button) this.findViewById(R.id.query_recommend_btn);
		this.actionButton.setOnClickListener(this);
		checkBtn.setOnClickListener(this);

		this.queryInput = (EditText) this.findViewById(R.id.device_id);
		this.infoView = (TextView) this.findViewById(R.id.vip_status);
		this.statusView = (TextView) this.findViewById(R.id.check_vip_status);

		Button logCompleteUserBtn = (Button) this.findViewById(R.id.apply_vip);
		logCompleteUserBtn.setOnClickListener(this);

		this.usernameField = (EditText) this.findViewById(R.id.username);
		this.passwordField = (EditText) this.findViewById(R.id.password);

		Button registerBtn = (Button) this.findViewById(R.id.apply_vip);
		registerBtn.setOnClickListener(this);

		TextView textView = ((TextView) this.findViewById(R.id.device_id_info));
		// TextUtils.isEmpty treats null and "" alike, so either one shows the no-device tip
		// instead of an id.
		String deviceId = CommonUtil.getDeviceId(this);
		if (TextUtils.isEmpty(deviceId)) {
			textView.setText(getString(R.string.tip_no_device));
		} else {
			textView.setText(deviceId);
		}

		((Button) findViewById(R.id.register_now)).setOnClickListener(this);
		((Button) findViewById(R.id.bind_account)).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from registration shows current data; onCreate
		// has already bound the views the handler writes to.
		this.loadRecommendInfo();
	}
}
