/*
 * Receives ticks and end events from several separate timers: waiting to start, getting ready,
 * elapsed broadcast time, the trial-viewing window, heartbeat moments and the in-class test time
 * limit.
 */
package com.bu54.teacher.live.presenters.viewinface;

/**
 * 直播计时器的回调接口（LiveTimerHelper 调用）
 */
public interface LiveTimerView {

    /**
     * 开讲前等待倒计时，duration 为剩余秒数
     */
    void timerWaitScheduleUpdate(long duration);

    void timerWaitOver();

    /**
     * 开讲准备倒计时
     */
    void timerReadyScheduleUpdate(long second);

    void timerReadyOver();

    /**
     * 已直播的秒数
     */
    void timerRecordScheduleUpdate(long second);

    /**
     * 试看剩余秒数
     */
    void timerMemberTasteScheduleUpdate(long second);

    void timerMemberTasteOver(long second);

    /**
     * 发送心跳的时刻
     */
    void timerHeartBeatSchedule();

    /**
     * 随堂测试时间到
     */
    void teachingTestOver();
}
