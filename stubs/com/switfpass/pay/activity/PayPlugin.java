// Stand-in for the SwiftPass pay plug-in (billing, not served by any registry): it pays nothing.
// unifiedAppPay hands the order on to WeChat pay (package com.tencent.mm) in an activity's extras;
// no payment is made and none is reported as made.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
	public static void unifiedAppPay(Activity activity, RequestMsg msg) {
		activity.startActivity(new Intent().setPackage("com.tencent.mm")
				.putExtra("token_id", msg.getTokenId())
				.putExtra("trade_type", msg.getTradeType())
				.putExtra("appid", msg.getAppId()));
	}
}
