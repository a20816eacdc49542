package org.cocos2dx.cpp;

import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	/** State of the last WeChat login request; WXEntryActivity compares the result's state with it. */
	public static String sta = UUID.randomUUID().toString();

	private static AppActivity instance;
	private static IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
	}

	/** Called by the game: asks WeChat to log the player in. */
	public static void loginWeiXin() {
		sta = UUID.randomUUID().toString();
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = sta;
		api.sendReq(req);
	}

	public static void ToShowToast(final String text) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Into the game's C++ code: the WeChat user that logged in. */
	public static native void WeiXinLogin(String token, String openid, String uid, String nickname, String headimgurl);

	/** Into the game's C++ code: the task whose share succeeded. */
	public static native void share2weixinBack(int taskId);
}
