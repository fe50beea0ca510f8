/*
 * Holds the state of the current live session in static fields: host identity, room number, title,
 * connection count, trial durations, and share/online value objects, all reached through static
 * accessors. The room number is also saved under the "room_num" preference key, so getRoomNum can
 * restore it when the field is not positive. isInLive does not read a stored flag; it looks for a
 * LiveActivity in the application's activity stack. Because every field is static, serializing an
 * instance carries none of this state.
 */
package com.bu54.teacher.live.model;

import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.LiveShareVO;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.SafeSharePreferenceUtil;

import java.io.Serializable;

/**
 * 直播相关信息
 */
public class CurLiveInfo implements Serializable {
    private static boolean isReJoin = false;
    private static boolean isTaste = false;
    private static boolean isInLive ;
    private static long tasteDuration;
    private static long myTasteDuration = 0;
    public static String hostName;                      // 当前直播的主播name
    public static String hostAvator;                    // 当前直播的主播picurl
    public static String hostID;                        // 当前直播的主播id
    /**
     * Writing this public field directly skips the preference save that setRoomNum does.
     */
    public static long roomNum;                  // 当前直播的房间号
    /**
     * Read and written as a plain int; nothing here keeps it in range.
     */
    public static int currentRequestCount;              // 当前连麦数
    public static int indexView;                        // 记录选择的View(视图)下标
    private static String title;                        // 直播的标题

    private static LiveShareVO liveShareVO;
    private static LiveOnlineVO liveOnlineVO;

    public static boolean isInLive() {
        // The top active activity is checked first as a shortcut; the loop below then covers
        // LiveActivity instances lower in the stack.
        BaseActivity topActivity = Bu54Application.getInstance().getTopActiveActivity();
        if (topActivity != null && topActivity instanceof  LiveActivity) {
            LogUtil.e("bbf","topActivity is LiveActivity isInLive:true");
            return true;
        }
        for(BaseActivity baseActivity: Bu54Application.getInstance().getAllActivitys()){
            // Null entries are skipped; any LiveActivity anywhere in the list counts as being
            // live.
            if(baseActivity!=null && baseActivity instanceof  LiveActivity){
                LogUtil.e("bbf","topActivity is LiveActivity isInLive:true");
                return true;
            }
        }
        // Only reached when no tracked activity is a LiveActivity.
        return false;
    }

    public static void setIsInLive(boolean isInLive) {
        CurLiveInfo.isInLive = isInLive;
    }

    public static boolean isReJoin() {
        return isReJoin;
    }

    public static void setIsReJoin(boolean isReJoin) {
        CurLiveInfo.isReJoin = isReJoin;
    }

    public static long getTasteDuration() {
        return tasteDuration;
    }

    public static void setTasteDuration(long tasteDuration) {
        CurLiveInfo.tasteDuration = tasteDuration;
    }

    public static boolean isTaste() {
        return isTaste;
    }

    public static void setIsTaste(boolean isTaste) {
        CurLiveInfo.isTaste = isTaste;
    }

    public static LiveShareVO getLiveShareVO() {
        return liveShareVO;
    }

    public static void setLiveShareVO(LiveShareVO liveShareVO) {
        CurLiveInfo.liveShareVO = liveShareVO;
    }

    public static LiveOnlineVO getLiveOnlineVO() {
        return liveOnlineVO;
    }

    public static void setLiveOnlineVO(LiveOnlineVO liveOnlineVO) {
        CurLiveInfo.liveOnlineVO = liveOnlineVO;
    }

    public static int getCurrentRequestCount() {
        return currentRequestCount;
    }

    public static void setCurrentRequestCount(int currentRequestCount) {
        CurLiveInfo.currentRequestCount = currentRequestCount;
    }

    public static String getHostID() {
        return hostID;
    }

    public static void setHostID(String hostID) {
        CurLiveInfo.hostID = hostID;
    }

    public static String getHostName() {
        return hostName;
    }

    public static void setHostName(String hostName) {
        CurLiveInfo.hostName = hostName;
    }

    public static String getHostAvator() {
        return hostAvator;
    }

    public static void setHostAvator(String hostAvator) {
        CurLiveInfo.hostAvator = hostAvator;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        CurLiveInfo.title = title;
    }

    public static long getRoomNum() {
        // Zero or negative triggers a reload from preferences, defaulting to -1 when nothing was
        // saved. Example: the field is 0 and 1234 was saved, so 1234 is returned and cached. With
        // nothing saved, -1 is cached and the next call reloads again.
        if(roomNum<=0){
            roomNum = SafeSharePreferenceUtil.getLong("room_num" ,-1);
        }
        return roomNum;
    }

    public static void setRoomNum(long roomNum) {
        CurLiveInfo.roomNum = roomNum;
        // Every value is saved, including 0 or -1, so clearing with -1 also clears the value
        // restored later.
        SafeSharePreferenceUtil.saveLong("room_num",roomNum);
    }

    public static String getChatRoomId() {
        // Reads the field directly instead of getRoomNum, so there is no reload; an unset field
        // gives "0".
        return roomNum+"";
    }

    public static long getMyTasteDuration() {
        return myTasteDuration;
    }

    public static void setMyTasteDuration(long myTasteDuration) {
        CurLiveInfo.myTasteDuration = myTasteDuration;
    }
}
