/*
 * Sends a title, text and link to WeChat, WeChat Moments, QQ or Weibo. share shows a list dialog
 * whose chosen index picks the platform from BOARD_PLATFORMS. It then calls sharePlatform, or
 * postShareQQ directly when the caller gave its own QQ listener. sharePlatform routes WeChat and
 * Moments to postShare, QQ to postShareQQ and Weibo to postShareWeibo. Weibo's result arrives
 * later through getShareListener, and mWeiboShareListener carries the caller's listener between
 * those two calls. normalShare first fetches the content from the server, then opens the same
 * dialog.
 */
package com.bu54.teacher.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.interfaces.Bu54ShareListener;
import com.bu54.teacher.live.model.SHARE_PLATFORM;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ShareResponseVO;
import com.bu54.teacher.net.vo.SharerRequestVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享工具: one per BaseActivity (getmShareUtil). share() opens the platform board (WeChat, WeChat
 * Moments, QQ, Weibo); WeChat goes through the Umeng share service, QQ through the Tencent SDK and
 * Weibo through the Weibo SDK, whose result comes back in the activity's onNewIntent
 * (wbShareHandler + getShareListener()).
 */
public class ShareUtil {

    /**
     * App id passed to Tencent.createInstance on the first QQ share.
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /** Umeng result codes: 200 success, 40000 cancelled; anything else failed. */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_CANCEL = 40000;

    /** Keys of the QQ share Bundle (QQShare). */
    private static final String QQ_KEY_TYPE = "req_type";
    private static final String QQ_KEY_TITLE = "title";
    private static final String QQ_KEY_SUMMARY = "summary";
    private static final String QQ_KEY_TARGET_URL = "targetUrl";
    private static final String QQ_KEY_IMAGE_URL = "imageUrl";
    /**
     * Value sent under req_type, the default share type.
     */
    private static final int QQ_TYPE_DEFAULT = 1;

    /**
     * Must match BOARD_PLATFORMS position by position, because the dialog's item index selects the
     * platform.
     */
    private static final String[] BOARD_NAMES = {"微信好友", "微信朋友圈", "QQ", "新浪微博"};
    private static final SHARE_PLATFORM[] BOARD_PLATFORMS = {SHARE_PLATFORM.WEIXIN,
            SHARE_PLATFORM.PENGYOUQUAN, SHARE_PLATFORM.QQ, SHARE_PLATFORM.WEIBO};

    /**
     * Umeng service for the "com.umeng.share" descriptor, fetched once in the constructor.
     */
    private UMSocialService mController;
    /**
     * Created on the first QQ share, then reused for later ones.
     */
    private Tencent mTencent;

    /** Set by postShareWeibo; the activity hands it the next new intent, then clears it. */
    public WbShareHandler wbShareHandler;

    /** Told about the success of the Weibo share in progress. */
    private Bu54ShareListener mWeiboShareListener;

    public ShareUtil() {
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    public UMSocialService getmController() {
        return mController;
    }

    public void share(Activity activity, String title, String content, String imgUrl, String linkUrl) {
        share(activity, title, content, imgUrl, linkUrl, null, null);
    }

    public void share(Activity activity, String title, String content, String imgUrl, String linkUrl,
                      Bu54ShareListener listener) {
        share(activity, title, content, imgUrl, linkUrl, listener, null);
    }

    /**
     * Opens the share board; the chosen platform gets the content. qqListener (may be null) gets
     * the QQ result instead of the default one.
     */
    public void share(final Activity activity, final String title, final String content,
                      final String imgUrl, final String linkUrl, final Bu54ShareListener listener,
                      final IUiListener qqListener) {
        // A missing or finishing activity gets no dialog, since none can be shown over it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(BOARD_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SHARE_PLATFORM platform = BOARD_PLATFORMS[which];
                        // A caller's own QQ listener replaces the default toasts. In that case
                        // listener is not told of the QQ result.
                        if (platform == SHARE_PLATFORM.QQ && qqListener != null) {
                            postShareQQ(activity, title, content, imgUrl, linkUrl, qqListener);
                        } else {
                            sharePlatform(activity, title, content, imgUrl, linkUrl, platform, listener);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Shares straight to one platform (no board).
     */
    public void sharePlatform(final Activity activity, String title, String content, String imgUrl,
                              String linkUrl, SHARE_PLATFORM platform, final Bu54ShareListener listener) {
        // A null platform does nothing, and listener is never called.
        if (platform == null) {
            return;
        }
        switch (platform) {
            case WEIXIN:
            case PENGYOUQUAN:
                // For example, PENGYOUQUAN becomes WEIXIN_CIRCLE and WEIXIN stays WEIXIN.
                SHARE_MEDIA media = platform == SHARE_PLATFORM.WEIXIN ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE;
                postShare(activity, title, content, imgUrl, linkUrl, media, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        // A toast appears for every outcome, but listener is called only for code
                        // 200.
                        showResult(activity, eCode);
                        if (eCode == CODE_SUCCESS && listener != null) {
                            listener.onShareSuccess();
                        }
                    }
                });
                break;
            case QQ:
                postShareQQ(activity, title, content, imgUrl, linkUrl, new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        // For QQ, onComplete alone counts as success.
                        Toast.makeText(activity, "QQ分享成功", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onShareSuccess();
                        }
                    }

                    @Override
                    public void onError(UiError error) {
                        // The SDK's message is appended only when an error object is given.
                        Toast.makeText(activity, "QQ分享失败" + (error == null ? "" : error.errorMessage),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(activity, "QQ分享取消", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case WEIBO:
                // Stored before the share starts so the Weibo callback can reach it. A second
                // Weibo share before the first result replaces it.
                mWeiboShareListener = listener;
                postShareWeibo(activity, title, content, imgUrl, linkUrl);
                break;
        }
    }

    /**
     * WeChat / WeChat Moments / Sina through the Umeng share service; the result reaches listener.
     */
    public void postShare(Activity activity, String title, String content, String imgUrl, String linkUrl,
                          SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
        // The content is set on the shared controller just before posting, so each post carries
        // this call's text.
        mController.setShareContent(buildText(title, content, linkUrl));
        mController.postShare(activity, media, listener);
    }

    /**
     * QQ share through the Tencent SDK; listener (may be null) gets the result.
     */
    public void postShareQQ(Activity activity, String title, String content, String imgUrl, String linkUrl,
                            IUiListener listener) {
        if (mTencent == null) {
            // Built from the application context so the cached SDK instance holds no activity.
            mTencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        }
        Bundle params = new Bundle();
        params.putInt(QQ_KEY_TYPE, QQ_TYPE_DEFAULT);
        params.putString(QQ_KEY_TITLE, title);
        params.putString(QQ_KEY_SUMMARY, content);
        params.putString(QQ_KEY_TARGET_URL, linkUrl);
        // The image key is left out entirely when there is no image url.
        if (!TextUtils.isEmpty(imgUrl)) {
            params.putString(QQ_KEY_IMAGE_URL, imgUrl);
        }
        mTencent.shareToQQ(activity, params, listener);
    }

    /**
     * Weibo share through the Weibo SDK. The result comes back as a new intent of the activity,
     * which passes it to wbShareHandler.doResultIntent.
     */
    public void postShareWeibo(Activity activity, String title, String content, String imgUrl, String linkUrl) {
        // A new handler for each share replaces the previous one, so only the latest share's
        // result can be passed on.
        wbShareHandler = new WbShareHandler(activity);
        wbShareHandler.registerApp();
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject text = new TextObject();
        text.text = buildText(title, content, linkUrl);
        message.textObject = text;
        wbShareHandler.shareMessage(message, false);
    }

    /**
     * The Weibo result callback for the share started by sharePlatform/postShareWeibo.
     */
    public WbShareCallback getShareListener() {
        // A new callback object on each call, but all of them share mWeiboShareListener. Each
        // outcome clears it, so a later result never reaches an old caller.
        return new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                ToastUtils.show("分享成功");
                if (mWeiboShareListener != null) {
                    mWeiboShareListener.onShareSuccess();
                }
                mWeiboShareListener = null;
            }

            @Override
            public void onWbShareCancel() {
                ToastUtils.show("取消分享");
                mWeiboShareListener = null;
            }

            @Override
            public void onWbShareFail() {
                ToastUtils.show("分享失败,请您重试");
                mWeiboShareListener = null;
            }
        };
    }

    /**
     * Shares the logged-in teacher's own card: the share info (type "2") comes from the server.
     */
    public void normalShare(final BaseActivity activity) {
        Account account = GlobalCache.getInstance().getAccount();
        // Without a logged-in account no request is made and no dialog is shown.
        if (account == null) {
            return;
        }
        SharerRequestVO requestVO = new SharerRequestVO();
        requestVO.setType("2");
        requestVO.setUser_id("" + account.getUserId());
        // The user id fills both user_id and login_id.
        requestVO.setLogin_id("" + account.getUserId());
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(requestVO);
        // Shown before the request and hidden in onFinshed.
        activity.showProgressDialog();
        HttpUtils_2.httpPost(activity, "/api/share/info", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object result) {
                // The dialog opens only for the expected response type and a live activity;
                // otherwise nothing is shown.
                if (result instanceof ShareResponseVO && !activity.isFinishing()) {
                    ShareResponseVO vo = (ShareResponseVO) result;
                    share(activity, vo.getShare_title(), vo.getShare_info(), vo.getAvater(), vo.getShare_url());
                }
            }

            @Override
            public void onFinshed(int code, Object result) {
                activity.dismissProgressDialog();
            }
        });
    }

    /**
     * Umeng code to toast: 200 gives success, 40000 cancelled, and any other code failure.
     */
    private static void showResult(Activity activity, int eCode) {
        if (eCode == CODE_SUCCESS) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        } else if (eCode == CODE_CANCEL) {
            Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins the non-empty parts with single spaces. For example, title "T", content null and link
     * "L" give "T L"; all parts empty give "".
     */
    private static String buildText(String title, String content, String linkUrl) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            sb.append(title);
        }
        if (!TextUtils.isEmpty(content)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(content);
        }
        if (!TextUtils.isEmpty(linkUrl)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(linkUrl);
        }
        return sb.toString();
    }
}
