/*
 * Base for a row holder bound to one MusicInfo. update swaps in a new item and re-runs init.
 * Subclasses supply init, plus refresh, toast and next-download hooks for download code to call.
 */
package com.bu54.teacher.music;

import com.bu54.teacher.net.vo.MusicInfo;

public abstract class BaseHolder {
    protected MusicInfo mMusicInfo;

    public BaseHolder() {
    }

    public BaseHolder(MusicInfo mMusicInfo) {
        this.mMusicInfo = mMusicInfo;
    }

    /**
     * init may read views, so the subclass must have its views assigned before update is called.
     */
    public void update(MusicInfo mMusicInfo) {
        this.mMusicInfo = mMusicInfo;
        init();
    }

    public MusicInfo getmMusicInfo() {
        return mMusicInfo;
    }

    public void setmMusicInfo(MusicInfo mMusicInfo) {
        this.mMusicInfo = mMusicInfo;
    }

    public abstract void init();

    public abstract void refresh();

    public abstract void makeToast(String error);

    public abstract void doNextdownload(boolean error);
}
