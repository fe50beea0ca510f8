/*
 * Callback contract that live-business helpers use to hand results and incoming group messages
 * back to the live-room screen. The methods fall into groups: managers and silencing, real and
 * virtual members, gifts, barrage and following, courseware and the video surface, and in-class
 * tests. Many result methods pass a boolean success flag together with the payload or the member
 * id it concerns. Callers invoke these methods one at a time, and no call order is implied between
 * them.
 */
package com.bu54.teacher.live.presenters.viewinface;

import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.net.vo.LivePresentVO;
import com.bu54.teacher.net.vo.LiveQuestionResponseVo;
import com.bu54.teacher.net.vo.LiveQuestionResultVo;
import com.bu54.teacher.net.vo.LiveQuestionTypeVo;
import com.bu54.teacher.net.vo.TeacherLiveInfoVO;
import com.bu54.teacher.net.vo.TeacherProfileVO;

import java.util.ArrayList;

/**
 * 直播业务的回调接口（LiveBusinessHelper、PPTHelper 与直播间对话框调用）
 */
public interface LiveBusinessView {

    // ---- 管理员与禁言 ----
    void getManagerListResult(ArrayList<MemberInfo> managerList);

    /**
     * isSuccess and the info object arrive together in one call.
     */
    void getTeacherLiveInfoResult(boolean isSuccess, TeacherLiveInfoVO out);

    void getSilenceListResult(ArrayList<MemberInfo> silenceList);

    /**
     * result reports whether the manager change for member id succeeded.
     */
    void setManagerResult(boolean result, String id);

    void cancelManagerResult(boolean result, String id);

    /**
     * bAll 为 true 时是自己调接口的结果，为 false 时是收到的群消息
     */
    void setSilenceResult(boolean result, String id, boolean bAll);

    void cancelSilenceResult(boolean result, String id, boolean bAll);

    /**
     * Delivers both the manager and the silence status for one member in a single callback.
     */
    void getManagerAndSilenceResult(boolean result, MemberInfo memberInfo);

    // ---- 成员 ----
    void getRealMembers(boolean getSuccess, ArrayList<MemberInfo> members);

    /**
     * role is passed through alongside the list of added virtual members.
     */
    void addVirtualMembers(boolean addSuccess, ArrayList<MemberInfo> members, int role);

    void getVirtualMembers(boolean getSuccess, ArrayList<MemberInfo> members);

    // ---- 礼物、弹幕、关注 ----
    void sendGiftResult(boolean result, LivePresentVO presentVO);

    void reciveGift(String id, String presentId);

    void getXuedouAmountResult(String amount);

    void reciveBarrag(String senderId, String barrageMsg);

    void followTeacher(boolean isSuccess);

    void userInfo(TeacherProfileVO profile);

    /**
     * 聊天列表里加一行提示（分享、关注）
     */
    void addText(String senderName, String context, String sendId);

    // ---- 课件与画面 ----
    void openLiveWebView(boolean isReload);

    void closeLiveWebView();

    void switchCourseware();

    void setGLViewVisibility(boolean show);

    void sendPPTWaitingMsg();

    // ---- 随堂测试 ----
    void sendTeachingTest(boolean result, LiveQuestionTypeVo questionType);

    void askTeachingTest(boolean result, LiveQuestionResultVo questionResult);

    void reciveTeachingTest(LiveQuestionTypeVo vo);

    void reciveTeachingTestQueation(LiveQuestionResultVo vo);

    /**
     * getTeachingTest carries a test type, and getTeachingTestQuestion carries a list of question
     * responses.
     */
    void getTeachingTest(LiveQuestionTypeVo vo);

    void getTeachingTestQuestion(ArrayList<LiveQuestionResponseVo> list);

    /**
     * 成员拒绝回答随堂测试
     */
    void refusedTest();
}
