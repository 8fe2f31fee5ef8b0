/*
 * Final success screen. It shows the device id and the username stored with
 * CloudUserApi.saveVipUsername, and its button opens a fixed web address through an ACTION_VIEW
 * intent handed to StartIntentListener.
 */
package net.ixtano.common.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.a.a_2;

import net.ixtano.common.user.CloudUserApi;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.hinet.R;

public class AppActSuccess2Activity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_portal_success2_activity);

		TextView textView = ((TextView) this.findViewById(R.id.device_id_info));
		textView.setText(CommonUtil.getDeviceId(this));
		textView = ((TextView) this.findViewById(R.id.vip_username));
		// The name here is the one RecommendHandler, BuildDialogTask or ShowInfoTask stored
		// through saveVipUsername.
		textView.setText(CloudUserApi.getVipUsername(this));
         
         Button button = (Button) this.findViewById(R.id.open_discuss);
         Uri uri = Uri.parse("http://bbs.forum.example");  
         // The intent is built once here and passed to the button's listener.
         Intent it = new Intent(Intent.ACTION_VIEW, uri);
         button.setOnClickListener(new StartIntentListener(this, it));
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
