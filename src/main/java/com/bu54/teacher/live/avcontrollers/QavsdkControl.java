/*
 * Serves as the single shared entry point for the audio/video SDK. Lifecycle and config calls go
 * to an AVContextControl; view, render and layout calls go to an AVUIControl. It also keeps a list
 * of remote member ids that have video, and a static multi-person room object. initQavsdk must run
 * before the first getInstance, because the constructor builds the context control from the stored
 * context. Apart from initAvUILayer, each UI method checks the UI control for null, so outside the
 * initAvUILayer–onDestroy window those calls do nothing or return defaults such as -1, false or
 * "".
 */
package com.bu54.teacher.live.avcontrollers;

import android.content.Context;
import android.view.View;

import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.presenters.PPTHelper;
import com.bu54.teacher.live.utils.SxbLog;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;

import java.util.ArrayList;

/**
 * 音视频SDK上下文与画面控制的单例入口
 */
public class QavsdkControl {
    private static final String TAG = "QavsdkControl";
    /**
     * Created lazily by the first getInstance call and then reused for the life of the process.
     */
    private static QavsdkControl instance;                                  //对外访问接口
    /**
     * Read only when the instance is constructed, so calling initQavsdk after the first
     * getInstance does not change the context the existing AVContextControl was built with.
     */
    private static Context mContext = null;
    /**
     * Static rather than per instance, so replacing it changes what getAvRoomMulti and
     * getQualityTips see everywhere.
     */
    private static AVRoomMulti avRoomMulti;                                 //多人音视频房间
    /**
     * Assigned once in the constructor and never reset in this class.
     */
    private AVContextControl mAVContextControl = null;                      //SDK上下文控制
    /**
     * Null until initAvUILayer runs, and null again after onDestroy.
     */
    private AVUIControl mAVUIControl = null;                                 //SDK画面控制
    /**
     * May hold repeats, since adding does not check for an existing entry.
     */
    private  ArrayList<String> remoteVideoIds = new ArrayList<>();      //远程视频成员id

    private QavsdkControl(Context context) {
        mAVContextControl = new AVContextControl(context);           //实例SDK上下文控制
        SxbLog.d(TAG, "WL_DEBUG QavsdkControl" );
    }

    public static QavsdkControl getInstance() {
        if (instance == null) {
            // Uses whatever context initQavsdk stored; if initQavsdk has not run yet, the
            // constructor receives null.
            instance = new QavsdkControl(mContext);
        }
        return instance;
    }

    public ArrayList<String> getRemoteVideoIds() {
        // Returns the backing list itself, so a caller that edits it changes this object's state.
        return remoteVideoIds;
    }

    public static void initQavsdk(Context context) {
        mContext = context;
    }

    public void addRemoteVideoMembers(String identifier) {
        // No duplicate check: adding "a" twice stores two entries.
        remoteVideoIds.add(identifier);
    }

    public void removeRemoteVideoMembers(String identifier) {
        // ArrayList.remove(Object) drops only the first equal entry; if "a" was added twice, one
        // "a" is left.
        if (remoteVideoIds.contains(identifier))
            remoteVideoIds.remove(identifier);
    }

    public void clearVideoMembers() {
        remoteVideoIds.clear();
    }

    /**
     * 启动SDK
     *
     * @return int 结果码，未初始化时为 -99999998
     */
    public int startContext() {
        // Without a context control, the fixed result code -99999998 is returned and nothing is
        // called.
        if (mAVContextControl == null)
            return -99999998;
        return mAVContextControl.startContext();
    }

    /**
     * 设置相应的SDK配置项
     *
     * @param eFunNsType 配置属性
     * @param key        可选属性key
     * @param value      配置值
     * @param optional   可选额外配置参数
     */
    public void setAvConfig(int eFunNsType, String key, String value, String optional) {
        if (mAVContextControl == null)
            return;
        mAVContextControl.setAVConfig(eFunNsType, key, value, optional);
    }

    /**
     * 停止SDK
     */
    public void stopContext() {
        if (mAVContextControl != null) {
            mAVContextControl.stopContext();
        }
    }

    /**
     * 是否已有音视频上下文
     */
    public boolean hasAVContext() {
        // Like the other context queries, this falls back to a neutral value (false or null) when
        // there is no context control.
        if (mAVContextControl == null)
            return false;
        return mAVContextControl.hasAVContext();
    }

    /**
     * 获取用户标识
     *
     * @return 用户标识 identifier
     */
    public String getSelfIdentifier() {
        if (mAVContextControl == null)
            return null;
        return mAVContextControl.getSelfIdentifier();
    }

    /**
     * @return boolean SDK是否已启动
     */
    public boolean getIsStartContext() {
        if (mAVContextControl == null)
            return false;
        return mAVContextControl.getIsStartContext();
    }

    /**
     * @return boolean SDK是否正在启动
     */
    public boolean getIsInStartContext() {
        if (mAVContextControl == null)
            return false;
        return mAVContextControl.getIsInStartContext();
    }

    /**
     * @return boolean SDK是否正在停止
     */
    public boolean getIsInStopContext() {
        if (mAVContextControl == null)
            return false;
        return mAVContextControl.getIsInStopContext();
    }


    public void setMirror(boolean isMirror) {
        // Logging happens before the null check, so it shows up even when no UI layer exists.
        SxbLog.d(TAG, "setMirror" + " SelfIdentifier:" + getSelfIdentifier() + "/" + isMirror);
        if (mAVUIControl != null) {
            // Mirroring is applied with the caller's own identifier, taken from the context
            // control.
            mAVUIControl.setMirror(isMirror, getSelfIdentifier());
        }
    }

    /**
     * 获取音视频上下文
     *
     * @return AVContext对象 {@link AVContext}
     */
    public AVContext getAVContext() {
        if (mAVContextControl == null)
            return null;
        return mAVContextControl.getAVContext();
    }

    /**
     * 设置多人音视频房间对象
     *
     * @param avRoom 房间对象
     */
    public void setAvRoomMulti(AVRoomMulti avRoom) {
        // Writes the static field, so this is one room per process, not per instance.
        QavsdkControl.avRoomMulti = avRoom;
    }

    /**
     * 获取多人音视频房间对象
     *
     * @return AVRoomMulti
     */
    public AVRoomMulti getAvRoomMulti() {
        return avRoomMulti;
    }


    /*-------------------------------------------------- AV_UI Area-------------------------------------------------------*/

    public void setRemoteHasVideo(String id, int status, boolean srcType) {
        // Forwards the source type and fixes the last two flags to false.
        if (mAVUIControl != null)
            mAVUIControl.setRemoteHasVideo(id, status, srcType, false, false);
    }

    public void initAvUILayer(Context context, View contentView) {
        // The UI control is stored before the casts below, so if a cast fails the field stays set
        // but has no listeners attached.
        mAVUIControl = new AVUIControl(context, contentView);
        // The context must implement both SendGroupMsgListener and PPTDataSaveCallBack; otherwise
        // these casts throw ClassCastException.
        mAVUIControl.setmSendGroupMsgListener((AVUIControl.SendGroupMsgListener) context);
        mAVUIControl.setmPPTDataSaveCallBack((PPTHelper.PPTDataSaveCallBack) context);
    }

    public void onResume() {
        if (mAVUIControl != null)
            mAVUIControl.onResume();
    }

    public void onPause() {
        if (mAVUIControl != null)
            mAVUIControl.onPause();
    }

    public void onDestroy() {
        if (mAVUIControl != null) {
            mAVUIControl.onDestroy();

            // Dropping the reference turns later UI calls into no-ops until initAvUILayer runs
            // again.
            mAVUIControl = null;
        }
    }

    /**
     * 设置本地视频状态
     */
    public void setLocalHasVideo(boolean isLocalHasVideo, String id) {
        if (mAVUIControl != null)
            mAVUIControl.setLocalHasVideo(isLocalHasVideo, false, id);
    }

    /**
     * 设置其他用户的小窗口视频布局
     */
    public void setRemoteHasVideo(boolean isRemoteHasVideo, String id, int status) {
        SxbLog.i(TAG, "setRemoteHasVideo : " + id);
        if (mAVUIControl != null)
            mAVUIControl.setSmallVideoViewLayout(isRemoteHasVideo, id, status);
    }

    public void setSelfId(String selfId) {
        if (mAVUIControl != null)
            mAVUIControl.setSelfId(selfId);
    }

    public void setRotation(int orientation) {
        if (mAVUIControl != null)
            mAVUIControl.setRotation(orientation);
    }

    public int getAvailableViewIndex(int type) {
        if (mAVUIControl != null)
            return mAVUIControl.getIdleViewIndex(type);
        // -1 means there is no UI layer; otherwise the value comes straight from getIdleViewIndex
        // for the given type.
        return -1;
    }

    public void closeMemberView(String id) {
        if (mAVUIControl != null) {
            // The id is removed from the remote list only when a UI layer exists; with no UI layer
            // the call changes nothing.
            removeRemoteVideoMembers(id);
            mAVUIControl.closeMemberVideoView(id);
        }
    }

    public boolean containIdView(String id) {
        // Looks the view up with type 1, as getHostImageAngle does; a lookup result of -1 counts
        // as not present.
        return mAVUIControl != null && mAVUIControl.getViewIndexById(id, 1) != -1;
    }

    public String getAudioQualityTips() {
        String audioQualityTips = "";
        // Returns "" when there is no AV context, so nothing after this touches a null context.
        if (QavsdkControl.getInstance() == null || QavsdkControl.getInstance().getAVContext() == null)
            return audioQualityTips;

        AVAudioCtrl avAudioCtrl = getAVContext().getAudioCtrl();
        if (avAudioCtrl != null)
            audioQualityTips = avAudioCtrl.getQualityTips();
        return audioQualityTips;
    }

    public String getVideoQualityTips() {
        String strQualityTips = "";
        if (QavsdkControl.getInstance() == null || QavsdkControl.getInstance().getAVContext() == null)
            return strQualityTips;

        AVVideoCtrl avVideoCtrl = QavsdkControl.getInstance().getAVContext().getVideoCtrl();
        // Stays "" when the video control is missing.
        if (avVideoCtrl != null)
            strQualityTips = avVideoCtrl.getQualityTips();
        return strQualityTips;
    }

    public String getQualityTips() {
        String strQualityTips = "";
        String strAudioQualityTips = "";
        String strVideoQualityTips = "";
        String strRoomQualityTips = "";

        // Each part starts as "", so a missing room simply adds no text.
        if (QavsdkControl.getInstance() != null) {
            strAudioQualityTips = getAudioQualityTips();
            strVideoQualityTips = getVideoQualityTips();
            if (getAvRoomMulti() != null)
                strRoomQualityTips = getAvRoomMulti().getQualityTips();
        }

        // If any single part is null, all three are dropped and "" is returned.
        if (strAudioQualityTips == null || strVideoQualityTips == null || strRoomQualityTips == null)
            return strQualityTips;
        // Joined in the fixed order audio, video, room, with no separator: audio "A", video "V"
        // and no room gives "AV".
        strQualityTips = strAudioQualityTips + strVideoQualityTips + strRoomQualityTips;
        return strQualityTips;
    }

    public boolean isLocalHasVideo() {
        if (mAVUIControl != null)
            return mAVUIControl.ismIsLocalHasVideo();
        return false;
    }

    public void setSmallGlView() {
        if (mAVUIControl != null)
            mAVUIControl.setSmallGlView();
    }

    public void setBigGlView() {
        if (mAVUIControl != null)
            mAVUIControl.setBigGlView();
    }

    public void startShowGLViewAnimation() {
        if (mAVUIControl != null)
            mAVUIControl.startShowGLViewAnimation();
    }

    public void startHideGLViewAnimation() {
        if (mAVUIControl != null)
            mAVUIControl.startHideGLViewAnimation();
    }

    public int getHostImageAngle() {
        if (mAVUIControl != null) {
            // The host is found through the id stored in CurLiveInfo, using the same type 1 lookup
            // as containIdView.
            int index = mAVUIControl.getViewIndexById(CurLiveInfo.getHostID(), 1);
            if (index >= 0) {
                GLVideoView glVideoView = mAVUIControl.getViewByIndex(index);
                if (glVideoView != null)
                    return glVideoView.getImageAngle();
            }
        }
        // -1 covers three cases: no UI layer, no view for the host, or a null view at the found
        // index.
        return -1;
    }

}
