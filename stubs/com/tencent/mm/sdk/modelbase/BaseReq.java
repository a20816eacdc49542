// Stand-in for the WeChat SDK (sign-in and share service, not served by any registry).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();

	/** What the request carries to WeChat. */
	public void toBundle(Bundle b) {
		b.putInt("wx.type", getType());
		b.putString("wx.transaction", transaction);
	}
}
