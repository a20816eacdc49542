// Stand-in for the pay gateway on loopback, answering in GBK as XqtPayForWX reads it. Its runner
// sets each merchant's channel ("xy" or "h5pay"); the orders it takes are kept by their sdcustomno.
package server;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayGateway extends LoopbackServer {
	public static final String ORDER = "/gateway/mbphonepay/mbphonepay.asp";
	private static final String H5 = "/gateway/mbphonepay/h5pay.asp";
	private static final String[] FIELDS = { "appid", "customerid", "superid", "sdcustomno",
			"orderAmount", "noticeurl", "mhtOrderName", "mhtOrderType", "mhtOrderDetail",
			"mhtOrderTimeOut", "mhtOrderStartTime", "mhtCharset", "payChannelType", "mhtReserved",
			"vsystem", "appname", "appcom", "version", "sign" };
	private static final String[] ENCODED = { "mhtOrderName", "mhtOrderDetail", "appname", "appcom" };
	private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
	public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
	/** Order requests received, taken or refused. */
	public final AtomicInteger received = new AtomicInteger();
	private final Map<String, String> channels = new ConcurrentHashMap<>();
	/** When set, the order address lookup drops its connection unanswered. */
	public volatile boolean lookupDown;

	public PayGateway() throws Exception {
		super(Charset.forName("GBK"));
	}

	public void merchant(String customerid, String channel) {
		channels.put(customerid, channel);
	}

	@Override
	protected String handle(String path, Map<String, String> p) throws Exception {
		if (path.endsWith("/GetAppUrl.asp")) {
			if (lookupDown) {
				throw new IllegalStateException("order address lookup is down");
			}
			return new JSONObject().put("state", "1").put("url", address() + ORDER + "?").toString();
		}
		if (path.equals(ORDER)) {
			received.incrementAndGet();
			return order(p);
		}
		if (path.equals(H5)) {
			Map<String, String> order = orders.get(String.valueOf(p.get("sdcustomno")));
			if (order == null || !order.get("sign").equals(p.get("sign"))
					|| !order.get("noticeurl").equals(p.get("noticeurl"))) {
				return refuse("unknown order");
			}
			return new JSONObject().put("state", "1")
					.put("url", address() + "/pay/" + p.get("sdcustomno")).toString();
		}
		return null;
	}

	private String order(Map<String, String> p) throws Exception {
		for (String field : FIELDS) {
			if (p.get(field) == null || p.get(field).isEmpty()) {
				return refuse("missing " + field);
			}
		}
		String channel = channels.get(p.get("customerid"));
		if (channel == null) {
			return refuse("unknown customer");
		}
		for (String field : ENCODED) {
			Matcher m = ESCAPE.matcher(p.get(field));
			p.put(field, m.replaceAll(r -> Matcher.quoteReplacement(
					String.valueOf((char) Integer.parseInt(r.group(1), 16)))));
		}
		p.put("token_id", UUID.randomUUID().toString());
		orders.put(p.get("sdcustomno"), p);
		JSONObject reply = new JSONObject().put("state", "1").put("sdk", channel);
		if (channel.equals("xy")) {
			return reply.put("token_id", p.get("token_id")).put("appid", p.get("appid")).toString();
		}
		for (String field : new String[] { "customerid", "sdcustomno", "orderAmount", "noticeurl",
				"vsystem", "appname", "appcom", "sign" }) {
			reply.put(field, p.get(field));
		}
		return reply.put("cardno", "").put("backurl", "").put("mark", "").put("zftype", "wx")
				.put("remarks", p.get("mhtOrderDetail")).put("url", address() + H5).toString();
	}

	private static String refuse(String message) throws Exception {
		return new JSONObject().put("state", "0").put("msg", message).toString();
	}
}
