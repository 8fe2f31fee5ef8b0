/*
 * Handles callbacks from the Wechat client through ShareSDK's WechatHandlerActivity. An
 * app-message request opens this package's launch activity. A show-message request shows a toast
 * only when the message carries a WXAppExtendObject, and the toast holds that object's extInfo.
 */
package net.ixtano.hisurfing.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WechatHandlerActivity {

	/**
	 * 处理微信发出的向第三方应用请求app message
	 * <p>
	 * 这里只是打开本应用的启动界面
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

	/**
	 * 接收微信发过来的消息后，用Toast显示其中的扩展信息
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// 显示消息的内容
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject extendObject = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, extendObject.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

}
