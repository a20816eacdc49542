/*
 * Collects order fields in static state, then runs a chain of background requests to start a
 * payment. Transit checks the fields and fetches a gateway address with GetUrlAsyncTask, whose
 * reply may replace STANDBY_URL before RequestGovPay sends the signed order through GovAsyncTask.
 * Depending on the reply's sdk value, GovAsyncTask hands a token to PayPlugin or builds a second
 * request whose reply H5AsyncTask opens with a VIEW intent. Callers must set the public fields
 * before calling Transit, and all three tasks share one activity until the next call.
 */
package com.example.xqtwxpaysdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class XqtPayForWX {
	/**
	 * Set by Transit and read later by GovAsyncTask and H5AsyncTask, so a second Transit call made
	 * before the first chain finishes redirects the first chain's payment screen to the new
	 * activity.
	 */
	private static Activity activity;
	private static final String LOG_TAG = "XQT_PAY";
	private static final String XYYH = "xy";
	private static final String H5 = "h5pay";
	/** The system property xqt.gateway points both addresses at another host, as "http://127.0.0.1:8080". */
	private static final String GATEWAY = System.getProperty("xqt.gateway", "https://www.paygateway.example");
	/**
	 * RequestGovPay appends "appid=" straight after this value, so any replacement taken from the
	 * server must already end in a query separator, as this default does.
	 */
	private static String STANDBY_URL = GATEWAY + "/gateway/mbphonepay/mbphonepay.asp?";
	private static final String GET_URL = GATEWAY + "/gateway/mbphonepay/GetAppUrl.asp?version=1"+"&type=wx"+"&source=android"+"&urlheader=2";
	public static String appId;
	public static String Appname;
	public static String Appcom;
	private static String mhtOrderType = "01";
	private static String mhtCurrencyType = "156";
	/** Set again by Transit, so each order carries the time it was placed. */
	private static String mhtOrderStartTime = (new SimpleDateFormat(
			"yyyyMMddHHmmss", Locale.CHINA)).format(new Date());
	private static String mhtOrderTimeOut = "3600";
	private static String mhtCharset = "UTF-8";
	private static String mhtReserved = "cps";
	private static String VSystem = "2";
	public static String consumerId;
	public static String superid;
	public static String mhtOrderNo;
	public static String mhtOrderName;
	public static String mhtOrderAmt;
	public static String mhtOrderDetail;
	private static String payChannelType = "13";
	public static String notifyUrl;
	public static String sign;
	public static boolean log_mark = false;

	/**
	 * Entry point: the caller sets every public order field first. Because the start time is
	 * refreshed before the check, that field never fails it. Any other empty value shows a toast
	 * and no request is made.
	 */
	public static void Transit(Activity a) {
		activity = a;
		mhtOrderStartTime = (new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)).format(new Date());
		if ((a == null) || TextUtils.isEmpty(consumerId)
				|| TextUtils.isEmpty(mhtOrderNo)
				|| TextUtils.isEmpty(mhtOrderName)
				|| TextUtils.isEmpty(mhtOrderAmt)
				|| TextUtils.isEmpty(mhtOrderDetail)
				|| TextUtils.isEmpty(notifyUrl) || TextUtils.isEmpty(sign)
				|| TextUtils.isEmpty(superid) || TextUtils.isEmpty(mhtOrderType)
				|| TextUtils.isEmpty(mhtCurrencyType)
				|| TextUtils.isEmpty(mhtOrderStartTime)
				|| TextUtils.isEmpty(mhtOrderTimeOut)
				|| TextUtils.isEmpty(mhtCharset)
				|| TextUtils.isEmpty(mhtReserved) || TextUtils.isEmpty(Appname)
				|| TextUtils.isEmpty(Appcom))
			Toast.makeText(activity, "参数不能为空", Toast.LENGTH_SHORT).show();
		else {
			GetUrlAsyncTask getUrlAsyncTask = new GetUrlAsyncTask();
			getUrlAsyncTask.execute(new String[] { GET_URL });
		}
	}

	/**
	 * Runs on whichever thread calls it: the UI thread from GetUrlAsyncTask, or a worker thread
	 * when the first fetch throws inside ServerToClient.
	 */
	private static void RequestGovPay() {
		GovAsyncTask asyncTask = new GovAsyncTask();
		// Free-text fields go through Code and the notify address through URLEncoder. The other
		// fields are trimmed but not URL-encoded.
		String url = STANDBY_URL + "appid=" + appId + "&customerid="
				+ consumerId.trim() + "&superid=" + superid.trim()
				+ "&sdcustomno=" + mhtOrderNo.trim() + "&orderAmount="
				+ mhtOrderAmt.trim() + "&noticeurl=" + URLEncoder.encode(notifyUrl.trim())
				+ "&mhtOrderName=" + Code(mhtOrderName) + "&mhtOrderType="
				+ mhtOrderType.trim() + "&mhtOrderDetail=" + Code(mhtOrderDetail)
				+ "&mhtOrderTimeOut=" + mhtOrderTimeOut.trim()
				+ "&mhtOrderStartTime=" + mhtOrderStartTime.trim()
				+ "&mhtCharset=" + mhtCharset.trim() + "&payChannelType="
				+ payChannelType.trim() + "&mhtReserved=" + mhtReserved.trim()
				+ "&vsystem=" + VSystem + "&appname=" + Code(Appname)
				+ "&appcom=" + Code(Appcom) + "&version=2" + "&sign="
				+ sign;
		
		asyncTask.execute(new String[] { url });
	}

	/**
	 * Sends back the order values that GovGson read from the server's reply, so only noticeurl and
	 * the three text fields are encoded here.
	 */
	private static void RequestH5Pay(TransitWX gov) {
		H5AsyncTask asyncTask = new H5AsyncTask();
		String url = gov.getUrl() + "?" + "customerid=" + gov.getCustomerid()
				+ "&sdcustomno=" + gov.getSdcustomno() + "&orderAmount="
				+ gov.getOrderAmount() + "&cardno=" + gov.getCardno()
				+ "&noticeurl=" + URLEncoder.encode(gov.getNoticeurl()) + "&backurl="
				+ gov.getBackurl() + "&mark=" + gov.getMark() + "&remarks="
				+ Code(gov.getRemarks()) + "&VSystem=" + gov.getVsystem() + "&Appname="
				+ Code(gov.getAppname()) + "&Appcom=" + Code(gov.getAppcom()) + "&zftype="
				+ gov.getZftype() + "&sign=" + gov.getSign();
		asyncTask.execute(new String[] { url });
	}

	/**
	 * Wrapping the reply in an array lets one object or several comma-separated objects parse;
	 * each element overwrites the last, so the final one wins. A null reply becomes a JSON null
	 * element, the cast then throws, and the returned object has no fields set.
	 */
	private static TransitWX UrlGson(String val) {
		TransitWX url = new TransitWX();
		String json = "{\"Transit\":[" + val + "]}";
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArry = jsonObject.getJSONArray("Transit");
			for (int i = 0; i < jsonArry.length(); i++) {
				JSONObject obj = (JSONObject) jsonArry.get(i);
				url.setState(obj.getString("state"));
				url.setUrl(obj.getString("url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * The sdk value chooses which keys are read. A missing key makes getString throw, which is
	 * caught, so the caller can get a partly filled object.
	 */
	private static TransitWX GovGson(String val) {
		TransitWX gov = new TransitWX();
		String json = "{\"Transit\":[" + val + "]}";
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArry = jsonObject.getJSONArray("Transit");
			for (int i = 0; i < jsonArry.length(); i++) {
				JSONObject obj = (JSONObject) jsonArry.get(i);
				gov.setSdk(obj.getString("sdk"));
				if (obj.getString("sdk").equals(XYYH)) {
					gov.setState(obj.getString("state"));
					gov.setToken_id(obj.getString("token_id"));
					gov.setAppid(obj.getString("appid"));
				} else if (obj.getString("sdk").equals(H5)) {
					gov.setState(obj.getString("state"));
					gov.setCustomerid(obj.getString("customerid"));
					gov.setSdcustomno(obj.getString("sdcustomno"));
					gov.setOrderAmount(obj.getString("orderAmount"));
					gov.setCardno(obj.getString("cardno"));
					gov.setNoticeurl(obj.getString("noticeurl"));
					gov.setBackurl(obj.getString("backurl"));
					gov.setRemarks(obj.getString("remarks"));
					gov.setMark(obj.getString("mark"));
					gov.setZftype(obj.getString("zftype"));
					gov.setVsystem(obj.getString("vsystem"));
					gov.setAppname(obj.getString("appname"));
					gov.setAppcom(obj.getString("appcom"));
					gov.setUrl(obj.getString("url"));
					gov.setSign(obj.getString("sign"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gov;
	}

	/**
	 * Reads only the address to open and the status flag.
	 */
	private static TransitWX H5Gson(String val) {
		TransitWX h5 = new TransitWX();
		String json = "{\"Transit\":[" + val + "]}";
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArry = jsonObject.getJSONArray("Transit");
			for (int i = 0; i < jsonArry.length(); i++) {
				JSONObject obj = (JSONObject) jsonArry.get(i);
				h5.setUrl(obj.getString("url"));
				h5.setState(obj.getString("state"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return h5;
	}

	private static String Code(String val) {
		String Code = "";
		for (int i = 0; i < val.length(); i++) {
			int chr1 = val.charAt(i);
			if (chr1 >= 19968 && chr1 <= 171941) {// 0x4E00 及以上的字符（汉字等）转为转义形式
				Code += "\\u" + Integer.toHexString(chr1);
			} else
				Code += val.charAt(i);
		}
		return URLEncoder.encode(Code);// 这里将Code编码
	}

	/**
	 * Returns the body decoded as GBK on HTTP 200, or "" for any other status. On an exception,
	 * only the get=true caller gets null and an immediate RequestGovPay, so the order still goes
	 * out on the default address. ID only tags log lines.
	 */
	public static String ServerToClient(String urlConn, boolean get, int ID) {
		String r = "";
		URL url = null;
		try {
			url = new URL(urlConn);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			httpConn.setRequestMethod("GET");
			int responseCode = httpConn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inStream = httpConn.getInputStream();
				r = readData(inStream, "GBK");
			}
			httpConn.disconnect();
		} catch (Exception e) {
			if (get) {
				Log.e(LOG_TAG, "index=" + ID + "    ServerToClient=" + r + "   error="+e.toString());
				r=null;
				RequestGovPay();
			}
			e.printStackTrace();
		}
		log(r+"    ;    "+ID);
		return r;
	}

	/**
	 * Decodes the whole body at once, so a multi-byte character split across two 1024-byte reads
	 * is still decoded correctly.
	 */
	public static String readData(InputStream inSream, String charsetName)
			throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inSream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inSream.close();
		return new String(data, charsetName);
	}

	/**
	 * Output appears only when the public log_mark flag is true.
	 */
	private static void log(String msg) {
		if (log_mark)
			Log.e(LOG_TAG, msg);
	}

	static class GetUrlAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Only this first fetch passes get=true, so only the address lookup falls back to the
			// default gateway when it fails.
			return ServerToClient(params[0], true, 1);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				TransitWX url = UrlGson(result);
				if (url.getState().equals("1")) {
					// With an empty body the wrapped array has no elements, so no setter runs; if
					// that leaves the state unset, the exception is swallowed and the default
					// address is kept.
					STANDBY_URL = url.getUrl();
				}
			} catch (Exception e) {
				
			} finally {
				// A null result means ServerToClient has already called RequestGovPay, so this
				// check stops the order being sent twice.
				if(result!=null)
					RequestGovPay();
			}
		}
	}

	static class GovAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return ServerToClient(params[0], false, 2);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				TransitWX gov = GovGson(result);
				// Only state "1" continues. With that state, an sdk value other than the two known
				// ones does nothing.
				if (gov.getState().equals("1")) {
					if (gov.getSdk().equals(XYYH)) {
						RequestMsg msg = new RequestMsg();
						msg.setTokenId(gov.getToken_id());
						// The token and app id come from the server's reply. PayPlugin then shows
						// its own payment screen on the shared activity.
						msg.setTradeType(MainApplication.WX_APP_TYPE);
						msg.setAppId(gov.getAppid());
						PayPlugin.unifiedAppPay(activity, msg);
					} else if (gov.getSdk().equals(H5)) {
						RequestH5Pay(gov);
					}
				}else{
					Log.e(LOG_TAG, "GovAsyncTask_result:" + result);
				}
					
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LOG_TAG, "GovAsyncTask_result:" + result +"    error:"+e.toString());
			}
		}
	}

	static class H5AsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return ServerToClient(params[0], false, 3);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				TransitWX h5 = H5Gson(result);
				// On success the returned address is opened by whatever app handles it, typically
				// a browser.
				if (h5.getState().equals("1")) {
					Uri uri = Uri.parse(h5.getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				}else{
					Log.e(LOG_TAG, "H5AsyncTask_result:" + result);	
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LOG_TAG, "H5AsyncTask_result:" + result +"    error:"+e.toString());
			}			
		}
	}
}
