// Stand-in for WeChat's sns API (sign-in service) on loopback. Its runner adds users and, when one
// of them allows a login, gets a one-time code for it, as WeChat's own server hands one to the app.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SnsServer extends LoopbackServer {
	/** Seconds an access token traded for a code lives; expires_in tells it. A refreshed one lives 7200. */
	public volatile int lifetime = 7200;
	/** When set, each request waits for it to open, up to 5 s, and is refused after that. */
	public volatile CountDownLatch hold;
	public final AtomicInteger refreshes = new AtomicInteger();
	private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final Map<String, Long> expiry = new ConcurrentHashMap<>();

	public SnsServer() throws Exception {
		super(StandardCharsets.UTF_8);
	}

	/** A null unionid leaves it out of the replies, as for an app bound to no open platform account. */
	public void addUser(String openid, String unionid, String nickname, int sex, String province,
			String city, String country, String headimgurl) throws Exception {
		users.put(openid, new JSONObject().put("openid", openid).put("unionid", unionid)
				.put("nickname", nickname).put("sex", sex).put("province", province).put("city", city)
				.put("country", country).put("headimgurl", headimgurl));
	}

	/** The user allows the login: a code that trades once for a token. */
	public String allow(String openid) {
		if (!users.containsKey(openid)) {
			throw new IllegalArgumentException("no user " + openid);
		}
		String code = UUID.randomUUID().toString();
		codes.put(code, openid);
		return code;
	}

	@Override
	protected String handle(String path, Map<String, String> p) throws Exception {
		String openid;
		CountDownLatch gate = hold;
		if (gate != null && !gate.await(5, TimeUnit.SECONDS)) {
			return error(-1, "system busy"); // held past 5 s
		}
		switch (path) {
		case "/sns/oauth2/access_token":
			openid = p.get("code") == null ? null : codes.remove(p.get("code"));
			if (openid == null) {
				return error(40029, "invalid code");
			}
			String refresh = UUID.randomUUID().toString();
			refreshTokens.put(refresh, openid);
			return token(openid, refresh, lifetime).put("unionid", users.get(openid).opt("unionid")).toString();
		case "/sns/oauth2/refresh_token":
			openid = p.get("refresh_token") == null ? null : refreshTokens.get(p.get("refresh_token"));
			if (openid == null) {
				return error(40030, "invalid refresh_token");
			}
			refreshes.incrementAndGet();
			return token(openid, p.get("refresh_token"), 7200).toString();
		case "/sns/auth":
			return live(p) ? error(0, "ok") : error(40001, "invalid credential, access_token is invalid or not latest");
		case "/sns/userinfo":
			if (!live(p)) {
				return error(40001, "invalid credential, access_token is invalid or not latest");
			}
			return new JSONObject(users.get(p.get("openid")).toString()).put("privilege", new JSONArray()).toString();
		default:
			return error(40066, "invalid url");
		}
	}

	private JSONObject token(String openid, String refresh, int lifetime) throws Exception {
		String access = UUID.randomUUID().toString();
		tokens.put(access, openid);
		expiry.put(access, System.currentTimeMillis() + lifetime * 1000L);
		return new JSONObject().put("access_token", access).put("expires_in", lifetime)
				.put("refresh_token", refresh).put("openid", openid).put("scope", "snsapi_userinfo");
	}

	private boolean live(Map<String, String> p) {
		String token = p.get("access_token");
		return token != null && tokens.get(token) != null && tokens.get(token).equals(p.get("openid"))
				&& System.currentTimeMillis() < expiry.get(token);
	}

	private static String error(int code, String message) throws Exception {
		return new JSONObject().put("errcode", code).put("errmsg", message).toString();
	}
}
