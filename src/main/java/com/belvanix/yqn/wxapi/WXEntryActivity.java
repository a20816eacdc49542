/*
 * Handles the WeChat SDK results that arrive at this activity. On an authorized login whose state
 * matches AppActivity.sta, it trades the returned code for an OAuth token, checks or refreshes it,
 * and fetches the user profile. It then passes the openid, nickname and avatar URL to
 * AppActivity.WeiXinLogin on the Cocos2d-x GL thread. A share result shows a toast, and a
 * successful share reports a task ID through AppActivity.share2weixinBack. Every HTTP call goes
 * through fetchTokenDataByURI, which blocks and runs its callback on the calling thread, so the
 * token chain runs in order on one background thread that shares the token fields.
 */
package com.belvanix.yqn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belvanix.yqn.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IWXAPIEventHandler lets api.handleIntent deliver WeChat's requests and responses to
 * onReq and onResp below.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXEntryActivity";
	
	private IWXAPI api;

	/**
	 * Filled by the user-info response and read later by the Runnable queued on the GL thread.
	 */
	private WeChatUserInfo	m_userInfo = null;
	
	/**
	 * Starts false and is only ever assigned true, by checkAccessTokenIsValid when errcode is 0.
	 */
	private boolean			m_isTokenValid = false;
	private String			m_accessToken = null;
	private String			m_refreshToken = null;
	private String			m_openID = null;
	private String			m_unionID = null;
	private long			m_expiresIn = 0;
	
	private int taskListID = 0;
	
	public abstract static class WeChatRespCallback {
		public abstract void onWork();
	}
	
	public abstract static class WeChatReqCallback {
		public abstract void onWork();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.pay_result);
        
		// handleIntent parses the intent WeChat launched this activity with and calls back onReq
		// or onResp on this handler.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",  false);
        api.handleIntent(getIntent(), this);

    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent comes first so that any later getIntent returns this intent rather than the
		// one that created the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * The template's three %s take the app id, the secret and the code, in that order. When the
	 * response lacks a required key, getString throws, the exception is printed, and
	 * requestUserInfo is never reached.
	 */
	private void requestAccessToken(String in_code)
    {
		String requestString = String.format(WeChatURI.RequestAccessToken, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", in_code);
    	fetchTokenDataByURI(requestString, new WeChatURIResponseCallback() {
			@Override
			public void onResponse(String in_jsonString) {
				try {
					JSONObject jsonObj = new JSONObject(in_jsonString);
					
					m_accessToken = jsonObj.getString("access_token");
					m_refreshToken = jsonObj.getString("refresh_token");
					m_openID = jsonObj.getString("openid");
					m_expiresIn = jsonObj.getLong("expires_in");
					// optString returns an empty string when unionid is absent, so a missing
					// unionid does not abort the chain.
					m_unionID = jsonObj.optString("unionid");

					requestUserInfo();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
										
			}
		});
    }
    
    private void refreshAccessToken()
    {
    	// Reads m_refreshToken, so this only makes sense after requestAccessToken has stored one.
    	String requestString = String.format(WeChatURI.RefreshAccessToken, "YOUR_WECHAT_APP_ID", m_refreshToken);
    	fetchTokenDataByURI(requestString, new WeChatURIResponseCallback() {
			@Override
			public void onResponse(String in_jsonString) {
				try {
					JSONObject jsonObj = new JSONObject(in_jsonString);
					
					// unionid is not read here, so the value from the first token response is
					// kept.
					m_accessToken = jsonObj.getString("access_token");
					m_refreshToken = jsonObj.getString("refresh_token");
					m_openID = jsonObj.getString("openid");
					m_expiresIn = jsonObj.getLong("expires_in");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}		
		});
    	
    }
    
    public boolean checkAccessTokenIsValid()
    {
    	// Because fetchTokenDataByURI is synchronous, the flag returned below already reflects
    	// this check. If the request fails or returns a non-200 status, the callback never runs
    	// and the method returns the earlier value.
    	String requestString = String.format(WeChatURI.CheckAccessToken, m_accessToken, m_openID);
    	
    	fetchTokenDataByURI(requestString, new WeChatURIResponseCallback() {
			@Override
			public void onResponse(String in_jsonString) {
				try {
					JSONObject jsonObj = new JSONObject(in_jsonString);
					
					// errcode 为 0 表示令牌校验通过，此时置标志为 true
					int errCode = jsonObj.getInt("errcode");
					if(errCode == 0)
					{
						m_isTokenValid = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    	
    	return m_isTokenValid;
    }
    
    private void requestUserInfo()
    {
		// Refreshes when the check fails or m_expiresIn exceeds 7200. For example, a passing check
		// with 7200 skips the refresh, while 7201 refreshes. The refresh is synchronous, so the
		// next request reads the updated token when the refresh succeeds.
		if(!checkAccessTokenIsValid() || m_expiresIn > 7200)
		{
			refreshAccessToken();
		}
		// The user is fetched with the token that passed the check, or with the refreshed one.
		{
			String requestString = String.format(WeChatURI.RequestUserInfo, m_accessToken, m_openID);
			fetchTokenDataByURI(requestString, new WeChatURIResponseCallback() {
				@Override
				public void onResponse(String in_jsonString) {
					try {
						
						JSONObject jsonObj = new JSONObject(in_jsonString);
						Log.d("WeChat UserInfo", "JsonString: " + in_jsonString);
						
						// m_userInfo is replaced before parsing. If a later key is missing, a
						// partly filled object remains, but nothing is queued to the GL thread.
						m_userInfo = new WeChatUserInfo();
						m_userInfo.openID = jsonObj.getString("openid");
						m_userInfo.nickName = jsonObj.getString("nickname");
						m_userInfo.sex = jsonObj.getInt("sex");
						m_userInfo.province = jsonObj.getString("province");
						m_userInfo.city = jsonObj.getString("city");
						m_userInfo.country = jsonObj.getString("country");
						m_userInfo.headimgURL = jsonObj.getString("headimgurl");
						m_userInfo.privilege = jsonObj.getString("privilege");
						m_userInfo.unionid = jsonObj.optString("unionid");
						
						Log.e("sdk", "m_userInfo.openID===========" + m_userInfo.openID);
						Log.e("sdk", "m_userInfo.nickName===========" + m_userInfo.nickName);
						Log.e("sdk", "m_userInfo.headimgURL===========" + m_userInfo.headimgURL);
						
						// queueEvent runs the Runnable on the Cocos2d-x GL thread rather than on
						// this background thread.
						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {

							@Override
							public void run() {
							    AppActivity.WeiXinLogin("", m_userInfo.openID, m_userInfo.openID, m_userInfo.nickName, m_userInfo.headimgURL);
							}});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
								
		}
    }
    
    
    
    /**
     * Performs a blocking GET and calls in_cb only on status 200. Other statuses, protocol errors
     * and IO errors are printed and swallowed without calling back, which ends the caller's chain.
     */
    private void fetchTokenDataByURI(final String in_uriString, final WeChatURIResponseCallback in_cb)
    {
		HttpClient hc = new DefaultHttpClient();
		HttpGet hg = new HttpGet(URI.create(in_uriString));
		
		try {
			HttpResponse hr = hc.execute(hg);
			if(hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(hr.getEntity().getContent(), "UTF-8"));
				String temp = br.readLine();
				StringBuilder sb = new StringBuilder();
				// The lines are joined with no separator. That works for a JSON body, whose line
				// breaks are insignificant.
				while(temp != null) {
					sb.append(temp);
					temp = br.readLine();
				}
				
				String jsonString = sb.toString();
				jsonString = jsonString.trim();
				
				in_cb.onResponse(jsonString);								
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so each call uses a new client that is shut down
			// afterwards.
			hc.getConnectionManager().shutdown();
		}
    }
   
    
    private static class WeChatUserInfo
    {
    	
    	/**
    	 * These defaults stay in place only when parsing stops partway through.
    	 */
    	public String openID = "";
    	public String nickName = "";
    	public int sex = 0;
    	public String province = "";
    	public String city = "";
    	public String country = "";
    	public String headimgURL = "";
    	public String privilege = "";
    	public String unionid = "";
    }
    
    /**
     * The %s placeholders are filled positionally by String.format: three in RequestAccessToken
     * and two in each of the others.
     */
    private static class WeChatURI
    {
    	// The system property wechat.api points these at another host, as "http://127.0.0.1:8080".
    	private static final String API = System.getProperty("wechat.api", "https://api.weixin.qq.com");
    	public static String RequestAccessToken 	= API + "/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
    	/**
    	 * The order is app id, then refresh token, which matches the arguments in
    	 * refreshAccessToken.
    	 */
    	public static String RefreshAccessToken 	= API + "/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s";
    	public static String CheckAccessToken 		= API + "/sns/auth?access_token=%s&openid=%s";
    	public static String RequestUserInfo 		= API + "/sns/userinfo?access_token=%s&openid=%s";
    }
    
    
    /**
     * Called synchronously from fetchTokenDataByURI, on the same thread as the request.
     */
    private static abstract class WeChatURIResponseCallback
    {
    	public abstract void onResponse(String in_jsonString);
    }
    
    
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	    
        Log.d("GameSDK", "type = " + resp.getType() + ", errCode = " + resp.errCode);
        
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                AppActivity.ToShowToast("登陆拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                AppActivity.ToShowToast("登陆取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The cast is valid because this branch only handles COMMAND_SENDAUTH. The echoed
                // state must equal AppActivity.sta, and a mismatch only logs without logging in.
                String state = ((SendAuth.Resp)resp).state;

                if(AppActivity.sta.equals(state)){
                    SendAuth.Resp sendAuthResp = ((SendAuth.Resp)resp);
                    final String code = sendAuthResp.code;
                    
                    // The token and user requests block, so they run off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The thread keeps running after finish() below, and its result
                            // reaches the game through the GL queue rather than through this
                            // activity.
                            requestAccessToken(code);
                        }
                    }).start();
                    
                    Log.d("sdk", "状态码相同:code:"+code);
                }else{
                    Log.d("sdk", "状态码不同rstate:"+state+";sta:"+AppActivity.sta);
                }
                break;
            default:
                break;
            }

        } else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // errCodes other than the three handled fall through the switch silently.
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            	AppActivity.ToShowToast("分享拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            	AppActivity.ToShowToast("分享取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
            	AppActivity.ToShowToast("分享成功");

            	int shareTaskListID = 0;
            	try 
            	{ 
            		// Any parse failure, including a null or non-numeric transaction, leaves the
            		// ID at 0. For example, "12" gives 12 and "abc" gives 0.
            		shareTaskListID = Integer.parseInt(resp.transaction);
            	} 
            	catch(Exception e){} 

            	AppActivity.share2weixinBack(shareTaskListID);
            	break;
            }
        }

        // Every response closes the activity, whatever its type or errCode.
        this.finish();	    
		
	}
}
