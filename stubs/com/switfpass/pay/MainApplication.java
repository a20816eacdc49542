// Stand-in for the SwiftPass pay plug-in (billing, not served by any registry): it pays nothing.
package com.switfpass.pay;

public class MainApplication {
	public static final String WX_APP_TYPE = "pay.weixin.app";
}
