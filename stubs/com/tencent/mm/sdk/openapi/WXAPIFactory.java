// Stand-in for the WeChat SDK (sign-in and share service, not served by any registry).
// sendReq starts WeChat's app (package com.tencent.mm) with the request in its extras; WeChat opens
// the caller's WXEntryActivity with the result in the same "wx.*" extras, which handleIntent reads.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				Bundle b = new Bundle();
				req.toBundle(b);
				b.putString("wx.appId", appId);
				b.putString("wx.package", context.getPackageName());
				context.startActivity(new Intent().setPackage(WECHAT_PACKAGE).putExtras(b)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx.type")) {
					return false;
				}
				BaseResp resp;
				switch (intent.getIntExtra("wx.type", 0)) {
				case ConstantsAPI.COMMAND_SENDAUTH:
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("wx.code");
					auth.state = intent.getStringExtra("wx.state");
					resp = auth;
					break;
				case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
					resp = new SendMessageToWX.Resp();
					break;
				default:
					return false;
				}
				resp.errCode = intent.getIntExtra("wx.errCode", 0);
				resp.transaction = intent.getStringExtra("wx.transaction");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
