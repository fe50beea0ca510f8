/*
 * Abstract base for live helpers; each subclass implements onDestory.
 */
package com.bu54.teacher.live.presenters;

/**
 * 直播各个帮助类的基类：界面销毁时调用 onDestory 放开对界面的引用
 */
public abstract class Presenter {

    public abstract void onDestory();
}
