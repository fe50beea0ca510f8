package com.bu54.teacher.interfaces;

/**
 * 分享结果监听: called once a share through ShareUtil has succeeded (cancel and failure are only
 * shown to the user).
 */
public interface Bu54ShareListener {
    void onShareSuccess();
}
