/*
 * Turns an audio/video SDK error code into a readable Chinese message by looking it up in a table
 * that the static block fills once. Codes from 1001 to 1502 carry client-side messages, codes from
 * 10001 up carry server-side messages, and 0 means success.
 */
package com.bu54.teacher.live.utils;

import android.util.SparseArray;

/**
 * 音视频 SDK 错误码的说明
 */
public class AVRoomError {

    /**
     * SparseArray maps int keys without boxing them; it is filled in the static block and is only
     * read after that.
     */
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(0, "成功");
        MESSAGES.put(1, "一般错误");
        MESSAGES.put(1001, "重复操作");
        MESSAGES.put(1002, "互斥操作");
        MESSAGES.put(1003, "已处于所要状态");
        MESSAGES.put(1004, "参数错误");
        MESSAGES.put(1005, "操作超时");
        MESSAGES.put(1006, "功能未实现");
        MESSAGES.put(1007, "不在主线程中执行操作");
        MESSAGES.put(1008, "资源被占用");
        MESSAGES.put(1101, "音视频上下文不存在");
        MESSAGES.put(1102, "音视频上下文未停止");
        MESSAGES.put(1201, "房间不存在");
        MESSAGES.put(1202, "房间未退出");
        MESSAGES.put(1301, "设备不存在");
        MESSAGES.put(1401, "房间成员不存在");
        MESSAGES.put(1402, "房间成员没有视频");
        MESSAGES.put(1501, "tinyid 转 identifier 失败");
        MESSAGES.put(1502, "identifier 转 tinyid 失败");
        MESSAGES.put(10001, "服务器返回一般错误");
        MESSAGES.put(10002, "服务器参数错误");
        MESSAGES.put(10003, "服务器没有权限");
        MESSAGES.put(10004, "服务器超时");
        MESSAGES.put(10005, "服务器资源不足");
        MESSAGES.put(10006, "不在房间内");
        MESSAGES.put(10007, "服务器功能未实现");
        MESSAGES.put(10008, "服务器重复操作");
        MESSAGES.put(10009, "服务器上房间不存在");
        MESSAGES.put(10010, "服务器上房间成员不存在");
        MESSAGES.put(10011, "服务器能力不支持");
        MESSAGES.put(10999, "音视频服务未连接，需要重新登录");
    }

    /**
     * 错误码对应的说明；不认识的错误码返回“未知错误(错误码)”
     */
    public static String getErrorMsg(int errorCode) {
        String msg = MESSAGES.get(errorCode);
        // For example, 1005 returns the timeout text, while an unlisted code such as 2000 returns
        // 未知错误(2000).
        return msg != null ? msg : "未知错误(" + errorCode + ")";
    }
}
