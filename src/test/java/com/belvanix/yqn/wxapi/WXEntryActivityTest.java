/*
 * Drives a whole WeChat login or share through WXEntryActivity. AppActivity.loginWeiXin sends the
 * request, which shows up as the game's next started activity. answer then builds the intent
 * WeChat would send back. Token and user lookups go to SnsServer, which is found through the
 * wechat.api property. GameShadow records what reached the game's native entry points, and the
 * tests poll it because the login completes on another thread.
 */
package com.belvanix.yqn.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp.ErrCode;

import java.util.concurrent.CountDownLatch;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.game.GameShadow;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.SnsServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private static SnsServer sns;
	private AppActivity game;

	@Before
	public void setUp() throws Exception {
		// The server and its users are built once and kept in a static field. Only the knobs below
		// are reset, so refreshes keeps counting across tests.
		if (sns == null) {
			sns = new SnsServer();
			System.setProperty("wechat.api", sns.address());
			sns.addUser("o1", "u1", "小明", 1, "广东", "深圳", "中国", "http://img.example/o1.png");
			// o2 has no unionid, which userWithoutUnionIdStillReachesTheGame relies on.
			sns.addUser("o2", null, "小红", 2, "广东", "广州", "中国", "http://img.example/o2.png");
		}
		sns.lifetime = 7200;
		sns.hold = null;
		// nickname() waits while this is null, so a value left over from an earlier test would end
		// that wait at once.
		GameShadow.nickname = null;
		GameShadow.taskId = null;
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** WeChat opens WXEntryActivity with its answer to a login (code and state) or a share. */
	private void answer(int type, int errCode, String... extras) throws Exception {
		Intent intent = new Intent(game, WXEntryActivity.class).putExtra("wx.type", type).putExtra("wx.errCode", errCode);
		// Extras come in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException at
		// extras[i + 1].
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Only create() runs, so the answer is handled in onCreate on the test's UI thread.
		Robolectric.buildActivity(WXEntryActivity.class, intent).create();
	}

	/** The nickname the game got, waiting up to 5 s for a login to reach it. */
	private static String nickname() throws Exception {
		// 500 tries of 10 ms is about 5 s. On timeout it returns null rather than failing, so the
		// caller's assertEquals reports the mismatch.
		for (int i = 0; i < 500 && GameShadow.nickname == null; i++) {
			Thread.sleep(10);
		}
		return GameShadow.nickname;
	}

	@Test
	public void loginHandsTheWeChatUserToTheGame() throws Exception {
		AppActivity.loginWeiXin();
		Intent request = shadowOf(game).getNextStartedActivity();
		assertEquals("com.tencent.mm", request.getPackage());
		assertEquals("snsapi_userinfo", request.getStringExtra("wx.scope"));
		// Each sns request now blocks on this latch, which opens only after answer returns. If
		// onCreate called the server on this thread, the call would wait 5 s, be refused, and the
		// login would never arrive.
		sns.hold = new CountDownLatch(1);
		answer(ConstantsAPI.COMMAND_SENDAUTH, ErrCode.ERR_OK, "wx.code", sns.allow("o1"), "wx.state", request.getStringExtra("wx.state"));
		sns.hold.countDown(); // WeChat answers only once the UI thread is free again
		assertEquals("小明", nickname());
		assertEquals("o1", GameShadow.openid);
		assertEquals("http://img.example/o1.png", GameShadow.headimgurl);
	}

	@Test
	public void userWithoutUnionIdStillReachesTheGame() throws Exception {
		AppActivity.loginWeiXin();
		answer(ConstantsAPI.COMMAND_SENDAUTH, ErrCode.ERR_OK, "wx.code", sns.allow("o2"), "wx.state", AppActivity.sta);
		assertEquals("小红", nickname());
	}

	@Test
	public void deniedCancelledAndForeignLoginsLogNobodyIn() throws Exception {
		AppActivity.loginWeiXin();
		answer(ConstantsAPI.COMMAND_SENDAUTH, ErrCode.ERR_AUTH_DENIED, "wx.state", AppActivity.sta);
		assertEquals("登陆拒绝", ShadowToast.getTextOfLatestToast());
		answer(ConstantsAPI.COMMAND_SENDAUTH, ErrCode.ERR_USER_CANCEL, "wx.state", AppActivity.sta);
		assertEquals("登陆取消", ShadowToast.getTextOfLatestToast());
		// A valid code with a state other than sta must still be ignored.
		answer(ConstantsAPI.COMMAND_SENDAUTH, ErrCode.ERR_OK, "wx.code", sns.allow("o1"), "wx.state", "another");
		Thread.sleep(500); // time for a stray login to reach the game
		assertNull(GameShadow.nickname);
	}

	@Test
	public void tokenThatFailsTheCheckIsRefreshedAndTheUserFetched() throws Exception {
		// Lifetime 0 issues an access token that is already expired, so the check on it fails and
		// exactly one refresh must follow.
		sns.lifetime = 0;
		int refreshes = sns.refreshes.get();
		AppActivity.loginWeiXin();
		answer(ConstantsAPI.COMMAND_SENDAUTH, ErrCode.ERR_OK, "wx.code", sns.allow("o1"), "wx.state", AppActivity.sta);
		assertEquals("小明", nickname());
		assertEquals(refreshes + 1, sns.refreshes.get());
	}

	@Test
	public void shareHandsItsTaskIdToTheGame() throws Exception {
		answer(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, ErrCode.ERR_OK, "wx.transaction", "42");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(42), GameShadow.taskId);
		// A transaction that is not a number reaches the game as task 0, while "42" gave 42.
		answer(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, ErrCode.ERR_OK, "wx.transaction", "share-1");
		assertEquals(Integer.valueOf(0), GameShadow.taskId);
	}
}
