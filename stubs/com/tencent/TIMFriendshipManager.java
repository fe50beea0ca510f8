// Stand-in for the Tencent IM SDK's TIMFriendshipManager (profile store on the Tencent IM server, which can't be had here):
// keeps the nickname and face URL the app sets and answers success on the main looper.
package com.tencent;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private String nickName;
    private String faceUrl;

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void setNickName(String nickName, TIMCallBack callBack) {
        synchronized (this) {
            this.nickName = nickName;
        }
        succeed(callBack);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callBack) {
        synchronized (this) {
            this.faceUrl = faceUrl;
        }
        succeed(callBack);
    }

    /** The profile of the given identifier, with the nickname and face URL set here. */
    synchronized TIMUserProfile profileOf(String identifier) {
        return new TIMUserProfile(identifier, nickName, faceUrl);
    }

    private static void succeed(final TIMCallBack callBack) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }
}
