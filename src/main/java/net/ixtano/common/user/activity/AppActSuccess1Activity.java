/*
 * Screen started by RecommendHandler when enough recommendations are counted but no username is
 * known. It shows the device id and lets the user either register through AppRegisterActivity,
 * started for request 0, or enter an existing username and password. Valid credentials are handed,
 * with a progress dialog, to BindTask on a newly started HandlerThread.
 */
package net.ixtano.common.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.a.a_2;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

public class AppActSuccess1Activity extends Activity implements View.OnClickListener {

	private EditText usernameField;
	private EditText passwordField;
	
	/**
	 * Set to this in onCreate; used as the context for the registration intent and the progress
	 * dialog.
	 */
	Context context;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful registration on request 0 returns its username and password in the extras;
		// they fill the login fields and a success toast is shown.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 0) {
				Bundle bundle = data.getExtras();
				String username = bundle.getString("username");
				String password = bundle.getString("password");
				this.usernameField.setText(username);
				this.passwordField.setText(password);
			    AppHelper.showToast(this, getString(R.string.tip_register_success));
			}
			break;
		}
	}

	public void onClick(View view) {
		if (view instanceof Button) {
			switch (((Button) view).getId()) {
			case R.id.register_now:
				Intent i = new Intent(context, AppRegisterActivity.class);
				this.startActivityForResult(i, 0);
				break;
			case R.id.log_complete_user:
				// Both values must be non-blank before anything is sent.
				String u = this.usernameField.getText().toString();
				String p = this.passwordField.getText().toString();
				if (u == null || u.trim().equals("") || p == null
						|| p.trim().equals("")) {
					AppHelper.showToast(this, getString(R.string.verify_input));
				} else {
					ProgressDialog dialog = ProgressDialog.show(context,
							getString(R.string.tip_processing),
							getString(R.string.tip_processing_content), true);
					// Each accepted click starts its own thread named Request Handler, so the
					// BindTask call runs off the UI thread; the task also receives the progress
					// dialog.
					HandlerThread handlerThread = new HandlerThread(
							"Request Handler");
					handlerThread.start();
					Handler handler = new Handler(handlerThread.getLooper());
					handler.post(new BindTask(this, u, p, dialog));
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_portal_success1_activity);
		this.context = this;

		this.usernameField = (EditText) this.findViewById(R.id.username);
		this.passwordField = (EditText) this.findViewById(R.id.password);

		TextView textView = ((TextView) this.findViewById(R.id.device_id_info));
		// Shows the id exactly as returned, with no fallback tip for an empty id.
		textView.setText(CommonUtil.getDeviceId(this));
		
		((Button) this.findViewById(R.id.log_complete_user))
				.setOnClickListener(this);
		((Button) this.findViewById(R.id.register_now)).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		a_2.b(this);
	}

}
