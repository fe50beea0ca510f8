/*
 * Signs in with Weibo for ThirdPartyLogin. auth starts SSO authorization through the Weibo SDK,
 * and on a valid token AsyncGetUserInfo fetches the user's profile, turns it into a ThirdPartyUser
 * and passes it to notifyAuthSuccess, while cancellation, an SDK failure, an invalid token or an
 * unreadable profile end in notifyAuthFail. One eagerly created instance is shared, and it keeps
 * the activity and SsoHandler from the latest auth call, which the profile request and
 * onActivityResult then use. The hosting activity must forward its activity results to
 * onActivityResult so the SDK can finish the SSO flow. User holds the profile JSON fields, with
 * fixed defaults for missing ones.
 */
package com.bu54.teacher.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bu54.teacher.bean.ThirdPartyUser;
import com.bu54.teacher.util.LogUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLogin extends ThirdPartyLogin {

    /**
     * 微博应用的 APP_KEY
     */
    public static final String mAppKey = "YOUR_WEIBO_APP_KEY";

    /**
     * 授权回调页
     */
    public static final String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

    /**
     * OAuth2.0 授权的 Scope 权限，多个权限用逗号分隔。
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    /**
     * 获取用户信息接口地址
     */
    public static final String userInfoUrl = "https://api.weibo.com/2/users/show.json";

    /**
     * SSO 授权处理
     */
    private SsoHandler mSsoHandler;

    /**
     * Created when the class loads; getInstance returns this same object, so its listener lists
     * and stored activity are shared by every caller.
     */
    private static WeiboLogin instance = new WeiboLogin();

    /**
     * 网友信息
     */
    public static class User {
        /**
         * 用户UID
         */
        public String id;
        /**
         * 字符串型的用户UID
         */
        public String idstr;
        /**
         * 友好显示名称
         */
        public String screen_name;
        /**
         * 用户名称
         */
        public String name;
        /**
         * 省份编码（城市）
         */
        public int province;
        /**
         * 城市编码（地区）
         */
        public int city;
        /**
         * 地址
         */
        public String location;
        /**
         * 个人描述
         */
        public String description;
        /**
         * 用户博客地址
         */
        public String url;
        /**
         * 自定义图案
         */
        public String profile_image_url;
        /**
         * 微博统一URL地址
         */
        public String profile_url;
        /**
         * 用户个性化URL
         */
        public String domain;
        /**
         * 微号
         */
        public String weihao;
        /**
         * 性别，m：男、f：女
         */
        public String gender;
        /**
         * 粉丝数
         */
        public int followers_count;
        /**
         * 关注数
         */
        public int friends_count;
        /**
         * 微博数
         */
        public int statuses_count;
        /**
         * 收藏数
         */
        public int favourites_count;
        /**
         * 创建时间
         */
        public String created_at;
        /**
         * 是否已关注
         */
        public boolean following;
        /**
         * 是否允许所有人给我发私信
         */
        public boolean allow_all_act_msg;
        /**
         * 是否允许标识用户的地理位置
         */
        public boolean geo_enabled;
        /**
         * 是否是微博认证用户，即加V用户，true：是，false：否
         */
        public boolean verified;
        /**
         * Read with a default of -1 when absent.
         */
        public int verified_type;
        /**
         * 用户备注信息
         */
        public String remark;
        /**
         * 是否允许所有人对我的微博进行评论，true：是，false：否
         */
        public boolean allow_all_comment;
        /**
         * 大头像地址
         */
        public String avatar_large;
        /**
         * 高清头像地址
         */
        public String avatar_hd;
        /**
         * 认证原因
         */
        public String verified_reason;
        /**
         * 该用户是否关注当前登录用户，true：是，false：否
         */
        public boolean follow_me;
        /**
         * Read with a default of 0 when absent.
         */
        public int online_status;
        /**
         * 用户的互粉数
         */
        public int bi_followers_count;
        /**
         * 用户当前的语言版本
         */
        public String lang;
        /**
         * These four are read as strings, each defaulting to an empty string.
         */
        public String star;
        public String mbtype;
        public String mbrank;
        public String block_word;

        /**
         * 使用 JSON 字符串生成一个 User 对象。
         *
         * @param jsonStr JSON 数据。
         * @return User 对象，解析失败时为 null。
         */
        public static User parse(String jsonStr) {
            // Returns null when jsonStr cannot be parsed as a JSON object; the error is only
            // printed.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonStr);
                return parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 使用 JSONObject 数据生成一个 User 对象。
         *
         * @return User 对象
         */
        public static User parse(JSONObject obj) {
            // Fields missing from obj get the defaults shown: an empty string for text, -1 for
            // province, city and verified_type, 0 for counts and online_status, and false for
            // flags except allow_all_comment, which defaults to true.
            if (null == obj) {
                return null;
            }

            User user = new User();
            user.id = obj.optString("id", "");
            user.idstr = obj.optString("idstr", "");
            user.screen_name = obj.optString("screen_name", "");
            user.name = obj.optString("name", "");
            user.province = obj.optInt("province", -1);
            user.city = obj.optInt("city", -1);
            user.location = obj.optString("location", "");
            user.description = obj.optString("description", "");
            user.url = obj.optString("url", "");
            user.profile_image_url = obj.optString("profile_image_url", "");
            user.profile_url = obj.optString("profile_url", "");
            user.domain = obj.optString("domain", "");
            user.weihao = obj.optString("weihao", "");
            user.gender = obj.optString("gender", "");
            user.followers_count = obj.optInt("followers_count", 0);
            user.friends_count = obj.optInt("friends_count", 0);
            user.statuses_count = obj.optInt("statuses_count", 0);
            user.favourites_count = obj.optInt("favourites_count", 0);
            user.created_at = obj.optString("created_at", "");
            user.following = obj.optBoolean("following", false);
            user.allow_all_act_msg = obj.optBoolean("allow_all_act_msg", false);
            user.geo_enabled = obj.optBoolean("geo_enabled", false);
            user.verified = obj.optBoolean("verified", false);
            user.verified_type = obj.optInt("verified_type", -1);
            user.remark = obj.optString("remark", "");
            user.allow_all_comment = obj.optBoolean("allow_all_comment", true);
            user.avatar_large = obj.optString("avatar_large", "");
            user.avatar_hd = obj.optString("avatar_hd", "");
            user.verified_reason = obj.optString("verified_reason", "");
            user.follow_me = obj.optBoolean("follow_me", false);
            user.online_status = obj.optInt("online_status", 0);
            user.bi_followers_count = obj.optInt("bi_followers_count", 0);
            user.lang = obj.optString("lang", "");
            user.star = obj.optString("star", "");
            user.mbtype = obj.optString("mbtype", "");
            user.mbrank = obj.optString("mbrank", "");
            user.block_word = obj.optString("block_word", "");
            return user;
        }
    }

    /**
     * Set by auth and used for the toasts and as the context of the profile request, so
     * AsyncGetUserInfo needs auth to have run first.
     */
    Activity activity;

    /**
     * Private so that only the shared instance exists; login_type makes bind send the Weibo type
     * and the verification activity receive it.
     */
    private WeiboLogin() {
        login_type = LOGIN_TYPE_WEIBO;
    }

    public static synchronized WeiboLogin getInstance() {
        return instance;
    }

    /**
     * Each call replaces the stored activity and SsoHandler, so onActivityResult forwards to the
     * handler from the latest call.
     */
    @Override
    public void auth(final Activity activity) {
        this.activity = activity;
        /**
         * 创建授权认证信息
         */
        mSsoHandler = new SsoHandler(activity);
        if (mSsoHandler != null) {
            LogUtil.d("bbb", "weibo Auth...");
            mSsoHandler.authorize(new WbAuthListener() {
                @Override
                public void onSuccess(Oauth2AccessToken token) {
                    // The token is used only when it is present and its session is valid;
                    // otherwise auth fails without a toast.
                    if (token != null && token.isSessionValid()) {
                        LogUtil.d("bbb", "weibo authCallBack  request UserInfo ");
                        AsyncGetUserInfo(token);
                    } else {
                        notifyAuthFail();
                    }
                }

                @Override
                public void cancel() {
                    // The failure is reported before the toast; through thirdPartyLogin it becomes
                    // a bind failure with code -1.
                    notifyAuthFail();
                    Toast.makeText(WeiboLogin.this.activity, "取消授权", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(WbConnectErrorMessage e) {
                    notifyAuthFail();
                    Toast.makeText(WeiboLogin.this.activity, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            LogUtil.d("bbb", "weibo  mSsoHandler == null");
        }

    }

    /**
     * Before any auth call mSsoHandler is null, so a forwarded result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 异步获取用户信息
     */
    public void AsyncGetUserInfo(final Oauth2AccessToken oAuthToken) {
        final String token = oAuthToken.getToken();
        // The uid string is parsed to a long for the request, while openid below keeps the
        // original string; a non-numeric uid throws here before any request is sent.
        final long uid = Long.parseLong(oAuthToken.getUid());
        // The profile is fetched with a GET to userInfoUrl carrying the app key, uid and access
        // token; the listener runs when the SDK finishes the request.
        WeiboParameters params = new WeiboParameters(mAppKey);
        params.put("uid", uid);
        params.put("access_token", token);
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(activity);
        weiboRunner.requestAsync(userInfoUrl, params, "GET", new RequestListener() {
            @Override
            public void onComplete(String response) {
                // An empty response counts as a failed auth, as does a body that User.parse cannot
                // read.
                if (!TextUtils.isEmpty(response)) {
                    Log.d("fbb", response);
                    // 调用 User#parse 将JSON串解析成User对象
                    User user = User.parse(response);
                    if (user != null) {
                        Log.d("fbb", "获取User信息成功，用户昵称：" + user.screen_name);
                        ThirdPartyUser thirdPartyUser = new ThirdPartyUser();
                        // nickname comes from screen_name and the avatar from avatar_large, so
                        // missing fields arrive as empty strings from User.parse.
                        thirdPartyUser.access_token = token;
                        thirdPartyUser.openid = oAuthToken.getUid();
                        thirdPartyUser.nickname = user.screen_name;
                        thirdPartyUser.headimgurl = user.avatar_large;
                        // gender "m" or "f" in any case becomes sex 1 or 2, which bind sends as
                        // "M" or "F"; any other value leaves sex unset here, and bind sends "U"
                        // unless it is 1 or 2.
                        if("m".equalsIgnoreCase(user.gender)){
                            thirdPartyUser.sex = 1;
                        }else if("f".equalsIgnoreCase(user.gender)){
                            thirdPartyUser.sex = 2;
                        }
                        notifyAuthSuccess(thirdPartyUser);
                    } else {
                        Log.d("fbb", "response:" + response);
                        notifyAuthFail();
                    }
                }else{
                    notifyAuthFail();
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                // String.valueOf keeps the log call working when the exception has no message; the
                // auth then fails.
                Log.d("fbb", String.valueOf(e.getMessage()));
                notifyAuthFail();
            }
        });

    }


}
