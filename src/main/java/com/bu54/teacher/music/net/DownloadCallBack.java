/*
 * Forwards download events to a holder stored in the tag: progress refreshes it, completion asks
 * it for the next download and shows the message, and failure only shows the message. When no tag
 * is set, every event is ignored.
 */
package com.bu54.teacher.music.net;

import com.bu54.teacher.music.BaseHolder;
import com.bu54.teacher.net.vo.MusicInfo;

public class DownloadCallBack extends BaseCallBack{

	@Override
	public void onLoading(MusicInfo mMusicInfo) {
		refreshItem();
	}

	@Override
	public void onSuccess(MusicInfo mMusicInfo,String message) {
		super.onSuccess(mMusicInfo,message);
		doNextDownload();
		makeToast(message);
	}

    @Override
    public void onFailure(String s) {
        super.onFailure(s);
        makeToast(s);
    }
	
	private void refreshItem(){
		if(Tag==null){
			return;
		}
		// The tag must be a BaseHolder, or this cast throws ClassCastException.
		BaseHolder holder=(BaseHolder)Tag;
		if(holder!=null){
			holder.refresh();
		}
	}
	
	private void makeToast(String message){
        if(Tag==null){
            return;
        }
        BaseHolder holder=(BaseHolder)Tag;
        if(holder!=null){
            holder.makeToast(message);
        }
    }
	
	private void doNextDownload(){
		if(Tag==null){
			return;
		}
		BaseHolder holder=(BaseHolder)Tag;
		if(holder!=null){
			holder.doNextdownload(true);
		}
		
	}
	
	@Override
	public void setTag(Object tag){
		super.setTag(tag);
	}
	
	
}
