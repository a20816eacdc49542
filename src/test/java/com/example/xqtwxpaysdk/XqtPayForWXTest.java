/*
 * Fills XqtPayForWX's static order fields and calls Transit, then observes the result from three
 * places: activities the game starts, PayGateway's orders (keyed by sdcustomno, which is
 * mhtOrderNo), and its received count. The gateway is created once and found through the
 * xqt.gateway property. Merchant 1001 pays through the xy plug-in and 1002 through an h5 page.
 * Results are posted to the main looper, which the tests idle by hand while polling.
 */
package com.example.xqtwxpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Map;
import java.util.function.Supplier;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.PayGateway;

@RunWith(RobolectricTestRunner.class)
public class XqtPayForWXTest {
	private static PayGateway gateway;
	private static int orders;
	private AppActivity game;
	private String orderNo;

	@Before
	public void setUp() throws Exception {
		if (gateway == null) {
			gateway = new PayGateway();
			System.setProperty("xqt.gateway", gateway.address());
			gateway.merchant("1001", "xy");
			gateway.merchant("1002", "h5pay");
		}
		// lookupDown is the only gateway knob; the merchants and stored orders persist between
		// tests.
		gateway.lookupDown = false;
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		XqtPayForWX.appId = "wx1";
		XqtPayForWX.consumerId = "1001";
		XqtPayForWX.superid = "9";
		// The counter gives each test its own order number (NO1, NO2, …), since the gateway keeps
		// every order by number.
		XqtPayForWX.mhtOrderNo = orderNo = "NO" + ++orders;
		XqtPayForWX.mhtOrderName = "金币礼包";
		XqtPayForWX.mhtOrderAmt = "600";
		XqtPayForWX.mhtOrderDetail = "60 金币";
		// The URL carries its own ? and &, so it arrives whole only if escaped in the query; the
		// noticeurl check below proves that it did.
		XqtPayForWX.notifyUrl = "http://127.0.0.1/notify.asp?game=yqn&id=" + orders;
		XqtPayForWX.sign = "s" + orders;
		XqtPayForWX.Appname = "游戏";
		XqtPayForWX.Appcom = "com.belvanix.yqn";
	}

	/** Runs the main looper until what is asked for is there, and returns it. */
	private static <T> T await(Supplier<T> what) throws Exception {
		// Idle runs whatever has been posted to the main thread before each check. 500 rounds of
		// 10 ms give up after about 5 s.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T found = what.get();
			if (found != null) {
				return found;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Gives a request that should not come time to come, and runs what it would post. */
	private static void settle() throws Exception {
		// 300 ms is long enough for a request that should not happen to show up, and idle then
		// runs anything it would post.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started() throws Exception {
		return await(() -> shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void xyOrderReachesThePlugInWithTheServersToken() throws Exception {
		XqtPayForWX.Transit(game);
		Intent pay = started();
		Map<String, String> order = gateway.orders.get(orderNo);
		assertEquals(order.get("token_id"), pay.getStringExtra("token_id"));
		assertEquals("wx1", pay.getStringExtra("appid"));
		assertEquals("金币礼包", order.get("mhtOrderName"));
		assertEquals("60 金币", order.get("mhtOrderDetail"));
		assertEquals(XqtPayForWX.notifyUrl, order.get("noticeurl"));
	}

	@Test
	public void eachOrderCarriesTheTimeItWasPlaced() throws Exception {
		XqtPayForWX.Transit(game);
		started();
		// One second apart, so the two start times differ. The string comparison assumes a
		// fixed-width format written most significant part first.
		Thread.sleep(1000);
		XqtPayForWX.mhtOrderNo = "NO" + ++orders;
		XqtPayForWX.Transit(game);
		started();
		String first = gateway.orders.get(orderNo).get("mhtOrderStartTime");
		assertTrue(gateway.orders.get(XqtPayForWX.mhtOrderNo).get("mhtOrderStartTime").compareTo(first) > 0);
	}

	@Test
	public void h5OrderOpensTheServersPage() throws Exception {
		XqtPayForWX.consumerId = "1002";
		XqtPayForWX.Transit(game);
		Intent page = started();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(gateway.address() + "/pay/" + orderNo, page.getDataString());
	}

	@Test
	public void emptyFieldOnlyShowsAToast() throws Exception {
		// A single empty field must stop the order before any request; received staying unchanged
		// after settle shows that none was sent.
		XqtPayForWX.mhtOrderDetail = "";
		int received = gateway.received.get();
		XqtPayForWX.Transit(game);
		assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(received, gateway.received.get());
	}

	@Test
	public void failedLookupSendsTheOrderToTheStandbyAddressOnce() throws Exception {
		// The address lookup now drops its connection. The order must still reach this gateway
		// through the standby address, and exactly once, so there is no duplicate retry.
		gateway.lookupDown = true;
		int received = gateway.received.get();
		XqtPayForWX.Transit(game);
		started();
		settle();
		assertEquals(received + 1, gateway.received.get());
	}

	@Test
	public void refusedOrderStartsNothing() throws Exception {
		// 1009 is no merchant of the gateway, so the order is refused: it is counted as received
		// but not stored, and nothing starts.
		XqtPayForWX.consumerId = "1009";
		int received = gateway.received.get();
		XqtPayForWX.Transit(game);
		await(() -> gateway.received.get() > received ? true : null);
		settle();
		assertNull(shadowOf(game).getNextStartedActivity());
		assertFalse(gateway.orders.containsKey(orderNo));
	}

	@Test
	public void serverToClientAnswersEmptyForAFailedRequest() {
		// The gateway answers an unknown path with 404 and no body, for which an empty string is
		// expected.
		assertEquals("", XqtPayForWX.ServerToClient(gateway.address() + "/nowhere", false, 9));
	}
}
