/*
 * Owns at most one audio/video SDK context and tracks its start with three flags. setAVConfig must
 * come first, because startContext builds its start parameters from the stored app id, account
 * type and identifier. startContext creates the instance and starts it; the outcome arrives later
 * in mStartContextCompleteCallback, which sets mIsStartContext or destroys the context.
 * stopContext stops and destroys the context synchronously and clears the started flag.
 */
package com.bu54.teacher.live.avcontrollers;

import android.content.Context;

import com.bu54.teacher.live.utils.AVRoomError;
import com.bu54.teacher.live.utils.SxbLog;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;

/**
 * 音视频 SDK 上下文的创建、启动与停止（QavsdkControl 委托给它）
 */
public class AVContextControl {
    private static final String TAG = "AVContextControl";

    private final Context mContext;
    private AVContext mAVContext = null;
    private boolean mIsInStartContext = false;
    private boolean mIsInStopContext = false;
    private boolean mIsStartContext = false;

    private int mAppId;
    private String mAccountType;
    private String mSelfIdentifier = "";
    private String mUserSig;

    public AVContextControl(Context context) {
        mContext = context;
    }

    /**
     * 设置启动参数：应用编号、帐号类型、自己的帐号与签名
     */
    public void setAVConfig(int appId, String accountType, String identifier, String userSig) {
        mAppId = appId;
        mAccountType = accountType;
        mSelfIdentifier = identifier;
        mUserSig = userSig;
    }

    /**
     * 启动 SDK；已有上下文时直接返回 0，结果由回调改写状态
     */
    public int startContext() {
        // The context field is set as soon as the instance is created, so this returns 0 while a
        // start is still pending as well as after success. getIsStartContext tells those two cases
        // apart.
        if (hasAVContext()) {
            SxbLog.d(TAG, "startContext: already has context");
            return 0;
        }
        if (mIsInStartContext) {
            SxbLog.d(TAG, "startContext: already starting");
            return 1001;
        }
        AVContext.StartParam param = new AVContext.StartParam();
        param.sdkAppId = mAppId;
        param.accountType = mAccountType;
        // The third-party app id is the same numeric app id, turned into text.
        param.appIdAt3rd = Integer.toString(mAppId);
        param.identifier = mSelfIdentifier;

        mAVContext = AVContext.createInstance(mContext, false);
        if (mAVContext == null) {
            return 1;
        }
        // Set just before start so the completion callback can clear it.
        mIsInStartContext = true;
        int ret = mAVContext.start(param, mStartContextCompleteCallback);
        SxbLog.d(TAG, "startContext identifier:" + mSelfIdentifier + " ret:" + ret);
        // A nonzero immediate result counts as a failed start. The instance is destroyed and the
        // field nulled so a later call creates a fresh one.
        if (ret != 0) {
            mIsInStartContext = false;
            mAVContext.destroy();
            mAVContext = null;
        }
        return ret;
    }

    private final AVCallback mStartContextCompleteCallback = new AVCallback() {
        @Override
        public void onComplete(int result, String errMsg) {
            // Cleared on both outcomes. On failure the context is also destroyed and nulled, so
            // hasAVContext turns false and startContext can be retried.
            mIsInStartContext = false;
            SxbLog.d(TAG, "start context complete result:" + result + " " + AVRoomError.getErrorMsg(result));
            if (result == 0) {
                mIsStartContext = true;
            } else {
                mIsStartContext = false;
                if (mAVContext != null) {
                    mAVContext.destroy();
                    mAVContext = null;
                }
            }
        }
    };

    /**
     * 停止并销毁 SDK 上下文
     */
    public void stopContext() {
        // With no context this is a no-op, and mIsStartContext is left as it is.
        if (!hasAVContext()) {
            return;
        }
        SxbLog.d(TAG, "stopContext");
        // This flag is true only for the duration of this synchronous call.
        mIsInStopContext = true;
        mAVContext.stop();
        mAVContext.destroy();
        mAVContext = null;
        mIsStartContext = false;
        mIsInStopContext = false;
    }

    public boolean hasAVContext() {
        return mAVContext != null;
    }

    public String getSelfIdentifier() {
        return mSelfIdentifier;
    }

    public boolean getIsStartContext() {
        return mIsStartContext;
    }

    public boolean getIsInStartContext() {
        return mIsInStartContext;
    }

    public boolean getIsInStopContext() {
        return mIsInStopContext;
    }

    public AVContext getAVContext() {
        return mAVContext;
    }
}
