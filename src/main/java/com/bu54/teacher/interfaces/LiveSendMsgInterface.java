package com.bu54.teacher.interfaces;

/**
 * 直播间输入框发出的聊天文字与弹幕
 */
public interface LiveSendMsgInterface {

    /**
     * 发送一条聊天文字
     */
    void sendMsg(String msg);

    /**
     * 发送一条弹幕
     */
    void sendBarrage(String barrage);
}
