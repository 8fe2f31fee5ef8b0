/*
 * Registration form that the guide and first-success screens open for a result. It checks the four
 * fields in a fixed order and shows one toast for the first rule that fails. Only when every rule
 * passes does it show a progress dialog and post RegisterTask to a new HandlerThread. Cancel
 * finishes without setting a result, so callers get RESULT_CANCELED and ignore it.
 */
package net.ixtano.common.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

public class AppRegisterActivity extends Activity implements View.OnClickListener {

	private EditText usernameField;
	private EditText passwordField;
	private EditText confirmPasswordField;
	private EditText emailField;
	
	Context context;

	public void onClick(View view) {
		if (view instanceof Button) {
			switch (((Button) view).getId()) {

			case R.id.register:
				String u = this.usernameField.getText().toString();
				String p = this.passwordField.getText().toString();
				String cp = this.confirmPasswordField.getText().toString();
				String email = this.emailField.getText().toString();
				// Rules in order: non-blank username and password, then password equal to the
				// confirmation exactly with no trimming, then non-blank email, then email
				// containing @. For example, "a@" passes the last rule.
				if (u == null || u.trim().equals("") || p == null
						|| p.trim().equals("")) {
					AppHelper.showToast(this, getString(R.string.verify_input));
				} else if (!p.equals(cp)) {
					AppHelper.showToast(this, getString(R.string.verify_input_password));
				} else if (email == null || email.trim().equals("")) {
					AppHelper.showToast(this, getString(R.string.verify_input_email));
				} else if (!email.contains("@")) {
					AppHelper.showToast(this, getString(R.string.verify_input_email_2));
				} else {
					ProgressDialog dialog = ProgressDialog.show(
							this, 
							getString(R.string.tip_processing),
							getString(R.string.tip_processing_content), true);
					// A fresh thread for each submission keeps the network call off the UI thread.
					HandlerThread handlerThread = new HandlerThread("Request Handler");
					handlerThread.start();
					Handler handler = new Handler(handlerThread.getLooper());
					// RegisterTask receives the confirmation and the password as separate
					// arguments; the check above has made them equal.
					handler.post(new RegisterTask(this, u, cp, email, dialog, p));
				}
				break;
			case R.id.cancel_register:
				this.finish();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_register_activity);
		this.context = this;

		this.usernameField = (EditText) this.findViewById(R.id.username);
		this.passwordField = (EditText) this.findViewById(R.id.password);
		this.confirmPasswordField = (EditText) this.findViewById(R.id.confirm_password);
		this.emailField = ((EditText) this.findViewById(R.id.email));

		((Button) this.findViewById(R.id.register)).setOnClickListener(this);
		((Button) this.findViewById(R.id.cancel_register)).setOnClickListener(
				this);
	}
}
