// Stand-in for the game's C++ code behind AppActivity's JNI entry points: a Robolectric shadow
// (robolectric.properties) that keeps and logs what the game received.
package org.cocos2dx.game;

import android.util.Log;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class GameShadow extends ShadowActivity {
	public static volatile String openid, nickname, headimgurl;
	public static volatile Integer taskId;

	@Implementation
	protected static void WeiXinLogin(String token, String openid, String uid, String nickname, String headimgurl) {
		Log.i("Game", "WeiXinLogin " + openid + " " + nickname + " " + headimgurl);
		GameShadow.openid = openid;
		GameShadow.headimgurl = headimgurl;
		GameShadow.nickname = nickname;
	}

	@Implementation
	protected static void share2weixinBack(int taskId) {
		Log.i("Game", "share2weixinBack " + taskId);
		GameShadow.taskId = taskId;
	}
}
