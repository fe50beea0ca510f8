package com.bu54.teacher.live.presenters.viewinface;

import android.graphics.Bitmap;

import com.bu54.teacher.live.model.MemberInfo;
import com.tencent.TIMElem;
import com.tencent.av.TIMAvManager;

/**
 * 直播间的回调接口（LiveHelper 调用）：成员进出、消息、视频画面、连麦、推流
 */
public interface LiveView {

    /**
     * 显示一路视频，isLocal 为 true 时是自己的摄像头
     */
    void showVideoView(boolean isLocal, String id);

    /**
     * 准备好退出房间，isNotify 原样交给 EnterLiveHelper.quiteLive
     */
    void readyToQuit(boolean isNotify);

    /**
     * 收到一条聊天文字：text 内容，senderName 发送者名字，senderId 发送者 id
     */
    void refreshText(String text, String senderName, String senderId);

    /**
     * 收到点赞
     */
    void refreshThumbUp();

    /**
     * id 的视频被关闭后刷新界面
     */
    void refreshUI(String id);

    /**
     * 成员进入直播间
     */
    void memberJoin(MemberInfo info);

    /**
     * 成员离开直播间
     */
    void memberQuit(String id, String name);

    /**
     * 多个成员进入直播间
     */
    void memberJoinLive(String[] accounts);

    /**
     * 主播收到成员的连麦申请
     */
    void showHostInteractionReqDialog(MemberInfo member);

    /**
     * 关闭连麦申请框
     */
    void hideInviteDialog();

    /**
     * 连麦申请有了结果（同意或拒绝），id 为应答者
     */
    void cancelInviteView(String id);

    /**
     * 结束成员端的连麦申请倒计时
     */
    void cancelRequestInteractView();

    /**
     * 关闭 identifier 的连麦画面
     */
    void cancelMemberView(String identifier);

    /**
     * 业务消息（礼物、弹幕、管理、课件等 4097 以后的命令）
     */
    void handBusinessMsg(TIMElem elem, MemberInfo sender);

    /**
     * 显示一条弹幕
     */
    void displayBarrage(String headImagUrl, String senderName, String barrageMsg);

    /**
     * 推流成功
     */
    void pushStreamSucc(TIMAvManager.StreamRes streamRes);

    /**
     * 停止推流成功
     */
    void stopStreamSucc();

    /**
     * 截图完成
     */
    void onScreenShot(Bitmap bitmap);

    /**
     * 修改权限与角色的结果
     */
    void changeIndifineResult(boolean result);
}
