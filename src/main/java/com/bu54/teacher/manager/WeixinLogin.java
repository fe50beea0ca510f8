/*
 * Runs a WeChat OAuth login through one shared instance. auth creates the SDK API object on first
 * use and sends a user-info authorization request. requestWeixinToken exchanges an authorization
 * code for tokens over HTTP GET. It then hands a partly filled ThirdPartyUser to
 * requestWeixinUserInfo, which adds the profile fields. Outcomes are reported through
 * notifyAuthSuccess and notifyAuthFail, which are inherited from ThirdPartyLogin.
 */
package com.bu54.teacher.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bu54.teacher.bean.ThirdPartyUser;
import com.bu54.teacher.interfaces.HttpGetCallBack;
import com.bu54.teacher.net.HttpUtils_2;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinLogin extends ThirdPartyLogin {
	/**
	 * The same value serves as the SDK registration id in auth and as the appid parameter of the
	 * token URL.
	 */
	private String weixinAppId = "YOUR_WEIXIN_APP_ID";
	public IWXAPI api;

	/**
	 * Created eagerly when the class loads, so getInstance always returns this one object.
	 */
	private static WeixinLogin instance = new WeixinLogin();

	public static synchronized WeixinLogin getInstance() {
		return instance;
	}

	private WeixinLogin() {
		login_type = 1;
	}

	@Override
	public void auth(Activity activity) {
		// Only the first activity passed in is used to build the API object; later calls reuse it.
		if (api == null) {
			api = WXAPIFactory.createWXAPI(activity, weixinAppId, true);
		}
		// When WeChat is missing, the user only sees a toast; no request is sent and neither
		// notify method is called.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "微信未安装，请先安装微信", Toast.LENGTH_LONG).show();
			return;
		}
		final SendAuth.Req req = new SendAuth.Req();
		// The user-info scope is what lets the later userinfo call return profile data for the
		// token.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);

	}

	public void requestWeixinToken(final Context context, String code) {
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + weixinAppId
				+ "&secret=YOUR_WEIXIN_APP_SECRET&code=" + code
				+ "&grant_type=authorization_code";
		HttpUtils_2.httpGet(context, url, new HttpGetCallBack() {
			@Override
			public void onSuccess(String result) {
				// An empty body makes no notify call at all.
				if (!TextUtils.isEmpty(result)) {
					try {
						// Each getString or getInt below throws JSONException when its key is
						// absent, so a missing field ends in the catch and reports failure.
						JSONObject jo = new JSONObject(result);
						if (!jo.isNull("access_token")) {
							final ThirdPartyUser user = new ThirdPartyUser();

							user.access_token = jo.getString("access_token");
							// read to make sure the response carries these fields
							jo.getInt("expires_in");
							user.refresh_token = jo.getString("refresh_token");
							jo.getString("scope");
							user.openid = jo.getString("openid");
							Log.d("bbb", "access_token received");
							// The user object carries access_token and openid into the second
							// request, which builds its URL from them.
							requestWeixinUserInfo(context, user);
						} else if (!jo.isNull("errcode")) {
							// 错误
							notifyAuthFail();
						}
					} catch (JSONException e) {
						notifyAuthFail();
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(String result) {
				notifyAuthFail();
			}
		});
	}

	/**
	 * Adds profile fields to the same user object and reports success only once every field has
	 * been read.
	 */
	public void requestWeixinUserInfo(final Context context, final ThirdPartyUser user) {
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + user.access_token
				+ "&openid=" + user.openid;
		HttpUtils_2.httpGet(context, url, new HttpGetCallBack() {
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						// The presence of nickname is the success marker; a body with neither
						// nickname nor errcode makes no notify call.
						if (!jo.isNull("nickname")) {
							// read to make sure the response carries this field
							jo.getString("openid");
							user.sex = jo.getInt("sex");
							user.nickname = jo.getString("nickname");
							user.headimgurl = jo.getString("headimgurl");
							user.province = jo.getString("province");
							user.city = jo.getString("city");
							user.country = jo.getString("country");
							user.privilege = jo.getString("privilege");
							user.unionid = jo.getString("unionid");

							Log.d("bbb", "headimgurl :" + user.headimgurl);
							notifyAuthSuccess(user);
						} else if (!jo.isNull("errcode")) {
							notifyAuthFail();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						notifyAuthFail();
					}
				} else {
					// Unlike the token step, an empty body here counts as failure.
					notifyAuthFail();
				}
			}

			@Override
			public void onError(String result) {
				notifyAuthFail();
			}
		});
	}

	public void refreshUserInfo(String access_token, String openid) {
		upateUserInfoOnServer();
	}

	private void upateUserInfoOnServer() {

	}

	public void onAccessTokenInvalid() {

	}

	public void onRefreshTokenInvalid() {

	}

}
