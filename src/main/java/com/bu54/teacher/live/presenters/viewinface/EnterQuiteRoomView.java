package com.bu54.teacher.live.presenters.viewinface;

import com.bu54.teacher.net.vo.LiveEndResponseVO;

/**
 * 进出房间的回调接口（EnterLiveHelper 调用）
 */
public interface EnterQuiteRoomView {

    /**
     * 进入房间（IM 聊天室与 AV 房间）完成
     */
    void enterRoomComplete();

    /**
     * 进入房间出错，errCode 为 EnterLiveHelper 的操作类型，subErrCode 为 SDK 或服务器错误码
     */
    void enterRoomError(int errCode, int subErrCode, String errPrompt);

    /**
     * 退出房间完成
     */
    void quiteRoomComplete();

    void quiteRoomError(int errCode, int subErrCode, String errPrompt);

    /**
     * AV 房间连接断开
     */
    void onRoomDisconnect(int code, String desc);

    /**
     * 结束时拿到本场直播的详情
     */
    void catchLiveDetailOnEnding(LiveEndResponseVO liveDetail);

    /**
     * 有成员离开 AV 房间
     */
    void memberQuiteLive(String[] ids);

    /**
     * 进房时已在房间里打开了摄像头的成员
     */
    void alreadyInLive(String[] ids);
}
