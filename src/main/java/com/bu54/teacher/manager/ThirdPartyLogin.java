/*
 * Runs a third-party login in two stages. A subclass's auth obtains a ThirdPartyUser and reports
 * it through notifyAuthSuccess or notifyAuthFail, then bind posts that user to the server to get a
 * login token. Auth and bind listeners are held in two lists, and each list is emptied after it
 * has been notified once, so listeners must be added again before every attempt. thirdPartyLogin
 * joins the stages by registering an auth listener that calls bind, and a bind that the server
 * leaves unfinished opens a phone-verification activity whose cancellation comes back through
 * onBindActivityResult as a bind failure.
 */
package com.bu54.teacher.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bu54.teacher.activity.GetPhoneVertifyCodeActivity;
import com.bu54.teacher.bean.ThirdPartyUser;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ThirdServerVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;

import java.util.ArrayList;

public abstract class ThirdPartyLogin {

    /**
     * Values sent as the "type" of the bind request and passed to the verification activity as
     * "login_type"; WeiboLogin sets LOGIN_TYPE_WEIBO in its constructor.
     */
    public static final int LOGIN_TYPE_WEIXIN = 1;
    public static final int LOGIN_TYPE_QQ = 2;
    public static final int LOGIN_TYPE_WEIBO = 3;

    public int login_type;
    /**
     * One-shot listener lists: the notify methods call the entries in the order they were added
     * and then clear the list, so a listener never hears two results.
     */
    private ArrayList<AuthCallBack> authListeners = new ArrayList<ThirdPartyLogin.AuthCallBack>();
    private ArrayList<BindCallBack> bindListeners = new ArrayList<ThirdPartyLogin.BindCallBack>();

    /**
     * Starts the provider's authorization; the implementation has to end by calling
     * notifyAuthSuccess or notifyAuthFail, otherwise the registered auth listeners are never run
     * or released.
     */
    protected abstract void auth(Activity activity);

    public void addAuthListener(AuthCallBack listener){
        authListeners.add(listener);
    }

    public void addBindListener(BindCallBack bindListener){
        bindListeners.add(bindListener);
    }

    public void removeBindListener(BindCallBack bindListener){
        bindListeners.remove(bindListener);
    }

    public void notifyAuthSuccess(ThirdPartyUser user){
        for (int i = 0; i < authListeners.size(); i++) {
            authListeners.get(i).onAuthSuccess(user);
        }
        authListeners.clear();
    }

    public void notifyAuthFail(){
        for (int i = 0; i < authListeners.size(); i++) {
            authListeners.get(i).onAuthFail();
        }
        authListeners.clear();
    }

    /**
     * The listener is added before auth runs, so even a provider that answers at once finds it. A
     * failed auth is turned into a bind failure with code -1 and empty info, so callers of this
     * method only need a BindCallBack.
     */
    public void thirdPartyLogin(final Activity context){
        addAuthListener(new AuthCallBack() {
            @Override
            public void onAuthSuccess(ThirdPartyUser user) {
                bind(context, user, null);
            }
            @Override
            public void onAuthFail() {
                notifyBindFail(-1, "");
            }
        });
        auth(context);
    }

    /**
     * With a null user the request carries an empty ThirdServerVO. sex 1 maps to "M", 2 to "F" and
     * any other value to "U". user_account is sent only when non-empty; thirdPartyLogin passes
     * null.
     */
    public void bind(final Activity context, ThirdPartyUser user, String user_account){
        ZJsonRequest request = ZJsonRequest.getDefault();
        ThirdServerVO vo = new ThirdServerVO();
        if(user != null){
            vo.setAvatar(user.headimgurl);
            vo.setNickname(user.nickname);
            vo.setOpenid(user.openid);
            vo.setType("" + login_type);
            if(user.sex == 1){
                vo.setGender("M");
            }else if(user.sex == 2){
                vo.setGender("F");
            }else{
                vo.setGender("U");
            }
            if(!TextUtils.isEmpty(user_account)){
                vo.setUser_account(user_account);
            }
        }

        request.setData(vo);
        HttpUtils_2.httpPost(context, "/api/bind/third/login/token", request,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int code, Object result) {
                        String token = "";
                        if(result!=null && (result instanceof ThirdServerVO)){
                            ThirdServerVO vo = (ThirdServerVO) result;
                            if(vo != null){
                                token = vo.getToken();
                                if("1".equalsIgnoreCase(vo.getIsbind()) && !TextUtils.isEmpty(token)){
                                    notifyBindSuccess(token);
                                    return;
                                }
                            }
                        }
                        jump2BindActivity(context, token);
                    }

                    @Override
                    public void onError(int code, String error) {
                        // Server errors are passed on to the bind listeners with their code and
                        // message.
                        notifyBindFail(code, error);
                    }
                });
    }

    /**
     * Request code 1000 must match the check in onBindActivityResult, and the hosting activity has
     * to forward its activity results there.
     */
    private void jump2BindActivity(Activity context, String token){
        Intent intent = new Intent(context, GetPhoneVertifyCodeActivity.class);
        intent.putExtra("login_type", login_type);
        intent.putExtra("token", token);
        context.startActivityForResult(intent, 1000);
    }

    /**
     * Only a non-OK result for request 1000 is reported, as a bind failure with code -1; an OK
     * result notifies no listener in this method.
     */
    public void onBindActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == 1000){
            if(resultCode != Activity.RESULT_OK){
                Log.d("bbb", "onBindActivityResult");
                notifyBindFail(-1, "");
            }
        }
    }

    public void notifyBindSuccess(String token){
        for (int i = 0; i < bindListeners.size(); i++) {
            bindListeners.get(i).onBindSuccess(token);
        }
        bindListeners.clear();
    }

    /**
     * Reached from a failed auth, a server error and a cancelled verification activity; like
     * notifyBindSuccess it clears the list afterwards.
     */
    private void notifyBindFail(int code, String info){
        for (int i = 0; i < bindListeners.size(); i++) {
            bindListeners.get(i).onBindFail(code, info);
        }
        bindListeners.clear();
    }

    /**
     * 授权结果回调
     */
    public interface AuthCallBack {
        void onAuthSuccess(ThirdPartyUser user);

        void onAuthFail();
    }

    public interface BindCallBack {
        void onBindSuccess(String token);

        void onBindFail(int code, String info);
    }


}
