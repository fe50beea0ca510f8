/*
 * Abstract download listener carrying an untyped tag; subclasses must handle progress in
 * onLoading, while failure and completion do nothing by default.
 */
package com.bu54.teacher.music.net;

import com.bu54.teacher.net.vo.MusicInfo;

public abstract class BaseCallBack {
	protected Object Tag;

	public BaseCallBack() {
	}

	public BaseCallBack(Object tag) {
		Tag = tag;
	}
	
    public Object getTag() {
		return Tag;
	}

	public void setTag(Object tag) {
		Tag = tag;
	}

	/**
     * 正在下载
     * @param mMusicInfo
     */
    public abstract void onLoading(MusicInfo mMusicInfo);
    
    /**
     * 下载出错
     * @param s
     */
    public void onFailure(String s){
        
    }
    
	/**
	 * 下载完成
	 * @param mMusicInfo
	 */
	public void onSuccess(MusicInfo mMusicInfo,String message){
			
	}
}
