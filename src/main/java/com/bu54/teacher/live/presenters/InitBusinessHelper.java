package com.bu54.teacher.live.presenters;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.tencent.TIMManager;

/**
 * 应用启动时初始化直播用到的 IM 与音视频 SDK
 */
public class InitBusinessHelper {

    private InitBusinessHelper() {
    }

    public static void initApp(Bu54Application context) {
        // IM SDK 要在登录前初始化
        TIMManager.getInstance().init(context);
        // 音视频上下文在第一次使用时用这个 Context 创建
        QavsdkControl.initQavsdk(context);
    }
}
