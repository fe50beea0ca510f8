/*
 * Searches a remote music catalogue by keyword and shows the results 10 per page in an XListView.
 * Clicking a result either queues it for download or, once it is downloaded, plays it and returns
 * it to the caller. A text change or the IME search key resets pageIndex and isRefresh, then calls
 * requestMusic. Replies from older searches are dropped by comparing mSearchSeq, and queryCallBack
 * merges each page through resetData, which tags every item as local, downloading or not
 * downloaded. A download first fetches a play URL by hash in requestPlayInfo, then hands it to
 * NetManager, and doNextDownload later pulls the next item from mQueue.
 */
package com.bu54.teacher.music;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.music.net.DownloadCallBack;
import com.bu54.teacher.music.net.NetManager;
import com.bu54.teacher.music.util.MusicUtils;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.MusicInfo;
import com.bu54.teacher.net.vo.MusicPlayInfo;
import com.bu54.teacher.net.vo.MusicResponse;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MusicSearchActivity extends BaseActivity{
	
	public static final String EXTRA_LOCAL="extra_local";

	private EditText mEditText;
	/**
	 * Holds every result of the current search across all loaded pages; the first reply after a
	 * fresh search clears it.
	 */
	private List<MusicInfo> mList=new ArrayList<MusicInfo>();
	private XListView mListView;
	private MusicAdapter mAdapter;
	private List<MusicInfo> localMusic;
	/**
	 * Items that were clicked for download and still wait for their play-URL request, taken oldest
	 * first.
	 */
	private LinkedBlockingQueue<MusicInfo> mQueue=new LinkedBlockingQueue<MusicInfo>();
	/**
	 * Counts download clicks that doNextDownload has not yet retired; while it is 10 or less, a
	 * click starts a request at once.
	 */
	private int mDownloadCount;
	/**
	 * Items whose download has been requested; resetData reuses these exact objects so a later
	 * search shows their live status.
	 */
	private List<MusicInfo> downloadingList=new ArrayList<MusicInfo>();
	private boolean isRefresh;//是否刷新
	/**
	 * Next page to fetch, counted from 1; it advances only when a full page of 10 arrives.
	 */
	private int pageIndex=1;
	private String keyword;
	/**
	 * Advanced on each fresh search; replies to requests sent for an earlier search are ignored.
	 */
	private int mSearchSeq;
	
	/**
	 * Pull-to-refresh is turned off in initViews, so only load-more does any work here.
	 */
	private final XListView.IXListViewListener mListener=new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			
		}

		@Override
		public void onLoadMore() {
			// isRefresh is false at this point, so the search sequence stays the same and the new
			// page is appended to mList.
			requestMusic();
		}
	};
	
	private final OnItemClickListener mOnItemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		    Object o = mAdapter.getItem(position);
		    // Adapter entries that are not MusicInfo are ignored.
		    if(o == null || !(o instanceof MusicInfo)){
		        return;
		    }
			MusicInfo info =(MusicInfo) o;
			if(info!=null){
				int status=info.getDownloadStatus();
				// Status -1 means not downloaded, 0 downloading and 1 downloaded; 0 falls to
				// default, so a second click on an item in progress queues nothing.
				switch (status) {
				case -1:
					//未下载
				    if (MusicUtils.checkSDK(MusicSearchActivity.this)) {
				        info.setDownloadStatus(0);
	                    mAdapter.notifyDataSetChanged();
	                    mQueue.add(info);
	                    mDownloadCount ++;
	                    // Example: on the 11th click with none retired, mDownloadCount becomes 11
	                    // and the item waits in mQueue until doNextDownload lowers the count and
	                    // polls it.
	                    if(mDownloadCount <= 10){
	                        // poll takes the oldest queued item, which may be an earlier click
	                        // rather than this one.
	                        requestPlayInfo(mQueue.poll());
	                    }
	                    
	                    if(!downloadingList.contains(info)){
	                        downloadingList.add(info);
	                    }
                    }
					break;
                case 1:
                    //下载完成
                    String url=info.getUrl();
                    if(!TextUtils.isEmpty(url)){
                        MusicUtils.play(url);
                        // The callback is detached before the item is put into the result intent
                        // under "extra_music".
                        info.setCallback(null);
                        setResult(RESULT_OK, new Intent().putExtra("extra_music", info));
                        finish();
                    }
                    break;

                default:
                    break;
				}
			}
		}
	};
	
	private BaseRequestCallback queryCallBack=new BaseRequestCallback() {
		@Override
		public void onSuccess(int code, Object data) {
		    // The list is cleared on the first successful reply of a fresh search, even when that
		    // reply carries no items.
		    if(isRefresh){
		        mList.clear();
		        isRefresh=false;
		    }
			if(data!=null&&data instanceof MusicResponse){
				MusicResponse response=(MusicResponse)data;
				List<MusicInfo> list=response.getData();
				if(!Util.isNullOrEmpty(list)){
				    mList.addAll(resetData(list));
				    mAdapter.setmList(mList);
				    // Example: page 1 returns 10 items, so load-more turns on and pageIndex
				    // becomes 2; a page of 7 turns load-more off and leaves pageIndex unchanged.
				    if(list.size()>=10){
	                    mListView.setPullLoadEnable(true);
	                    pageIndex++;
	                }else{
	                    mListView.setPullLoadEnable(false);
	                }
				}
			}
		}
		
		@Override
		public void onFinshed(int code, Object data) {
		    super.onFinshed(code, data);
		    // Runs after every request, stale ones included, and switches between the list and the
		    // empty placeholder based on what mList holds.
		    if(!Util.isNullOrEmpty(mList)){
                mListView.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_null).setVisibility(View.GONE);
                mListView.stopLoadMore();
            }else{
                mListView.setVisibility(View.GONE);
                findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
            }
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_search);
        initViews();
        getSeleteMusic();
    }
    
    private void initViews(){
        mEditText=(EditText)findViewById(R.id.edittext);
        mListView=(XListView)findViewById(R.id.listview);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(mListener);
        mAdapter=new MusicAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setViewOnclick(mOnItemClickListener);
        mEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that leaves non-empty text starts a fresh search from page 1; clearing
                // the field keeps the old results on screen.
                keyword=s.toString().trim();
                if(!TextUtils.isEmpty(keyword)){
                    isRefresh=true;
                    pageIndex=1;
                    requestMusic();
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                if (actionId == EditorInfo.IME_ACTION_SEARCH ) {  
                    keyword=mEditText.getText().toString().trim();
                    // An empty keyword shows a toast and returns false, so no request is sent.
                    if(TextUtils.isEmpty(keyword)){
                        Toast.makeText(MusicSearchActivity.this, "请输入关键字搜索", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // 搜索
                    isRefresh=true;
                    pageIndex=1;
                    requestMusic();
                    
                    return true;  
                }  
                return false;  
            }
        });  
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void getSeleteMusic(){
        Intent mIntent=getIntent();
        if(mIntent.hasExtra(EXTRA_LOCAL)){
            // Without this extra, localMusic stays null and resetData skips matching against local
            // files.
            localMusic=(List<MusicInfo>)mIntent.getSerializableExtra(EXTRA_LOCAL);
        }
        
    }
    
    private String getUrlArg() {
    	StringBuffer sb=new StringBuffer();
    	// Builds a query of the form s=<keyword>&size=10&page=<pageIndex>, with the keyword
    	// appended as typed.
    	sb.append("s=").append(keyword).append("&size=").append(10).append("&page=").append(pageIndex);
        return sb.toString();
    }
    
    private void requestMusic(){
    	ZJsonRequest request=ZJsonRequest.getDefault();
    	PageVO vo=new PageVO();
    	vo.setPage(pageIndex);
    	// The page size of 10 matches the full-page test in queryCallBack.
    	vo.setPageSize(10);
    	vo.setParams(keyword);
    	request.setData(vo);
    	// Only a fresh search advances the sequence, so load-more replies still count as current.
    	if(isRefresh){
    	    mSearchSeq++;
    	}
    	final int seq=mSearchSeq;
    	HttpUtils_2.httpPost(this, "/api/user/baidu/music/", request, new BaseRequestCallback() {
    	    @Override
    	    public void onSuccess(int code, Object data) {
    	        // Example: typing "ab" then "abc" sends sequences 1 and 2; a late reply for "ab"
    	        // carries seq 1 and is discarded.
    	        if(seq==mSearchSeq){
    	            queryCallBack.onSuccess(code, data);
    	        }
    	    }

    	    @Override
    	    public void onFinshed(int code, Object data) {
    	        // Forwarded whatever the sequence, so the list visibility and load-more state are
    	        // always updated.
    	        queryCallBack.onFinshed(code, data);
    	    }
    	});
    }
    
    /**
     * Returns the items in server order; for each one, status is reset to -1 and then upgraded.
     */
    private List<MusicInfo> resetData(List<MusicInfo> mData){
    	List<MusicInfo> mInfoList=new ArrayList<MusicInfo>();
    	for(MusicInfo mInfo:mData){
    		mInfo.setDownloadStatus(-1);
    		if(!Util.isNullOrEmpty(localMusic)){
    			for(MusicInfo m:localMusic){
            		// Hashes are compared case-insensitively; a local match marks the item
            		// downloaded and copies the local file URL.
            		if(mInfo.getHash().equalsIgnoreCase(m.getHash())){
            			mInfo.setDownloadStatus(1);
                        mInfo.setUrl(m.getUrl());
                        break;
            		}
            	}
    		}
    		if(mInfo.getDownloadStatus()!=1){
    			if(!Util.isNullOrEmpty(downloadingList)){
    				for(MusicInfo m:downloadingList){
    					if(mInfo.getHash().equalsIgnoreCase(m.getHash())){
    						// The server item is swapped for the object already downloading, so
    						// the adapter shows the same progress object.
    						mInfo=m;
    						break;
        				}
    				}
    			}
    		}
    		mInfoList.add(mInfo);
    	}
    	return mInfoList;
    }
    
    /**
     * 下载下一个
     */
    public void doNextDownload(){
    	MusicInfo mInfo;
    	// The count never goes below zero, and the next queued item, if any, starts its play-URL
    	// request.
    	if(mDownloadCount>0){
    		mDownloadCount--;
    	}
        mInfo=mQueue.poll();
        if(mInfo!=null){
            requestPlayInfo(mInfo);
        }
    }
    
    /**
     * Asks the server for the play URL of the item's hash. A usable URL starts the file download;
     * any other outcome rolls the item back to -1.
     */
    private void requestPlayInfo(final MusicInfo m){
        ZJsonRequest request=ZJsonRequest.getDefault();
        request.setData(m.getHash());
        HttpUtils_2.httpPost(this, "/api/user/baidu/music/hash/", request, new BaseRequestCallback() {
            // Set once the download has started so onFinshed skips the failure path; this relies
            // on onSuccess running before onFinshed.
            private boolean started;

            @Override
            public void onSuccess(int code, Object data) {
                if(data!=null&&data instanceof MusicPlayInfo){
                    MusicPlayInfo mPlayInfo=(MusicPlayInfo)data;
                    if(mPlayInfo!=null){
                        String path=mPlayInfo.getUrl();
                        if(!TextUtils.isEmpty(path)){
                            path=getDownloadPath(path);
                            downloadMusic(path, m);
                            started=true;
                        }
                    }
                }
            }

            @Override
            public void onFinshed(int code, Object data) {
                super.onFinshed(code, data);
                if(started){
                    return;
                }
                // Failure path: the item leaves the downloading list, shows as not downloaded, a
                // toast appears, and the queue moves on so one failed item does not stall the
                // rest.
                removeDownLoadingInfo(m);
                m.setDownloadStatus(-1);
                mAdapter.notifyDataSetChanged();
                Toast.makeText(MusicSearchActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                doNextDownload();
            }
        });
    }
    
    public void removeDownLoadingInfo(MusicInfo mInfo){
        if(downloadingList!=null&&downloadingList.contains(mInfo)){
            downloadingList.remove(mInfo);
        }
    }
    
    private void downloadMusic(String path,MusicInfo mMusicInfo){
		DownloadCallBack mCallBack=new DownloadCallBack();
    	// NetManager attaches the callback to the item and runs the download on its thread pool.
    	NetManager.getInstance().doDownload(MusicSearchActivity.this, path, mMusicInfo, mCallBack);
    	mAdapter.notifyDataSetChanged();
    }
    
    private String getDownloadPath(String url){
        // Only the last path segment is URL-encoded. Example: ".../a/b c.mp3" becomes
        // ".../a/b+c.mp3". With no '/', the whole string is encoded and the prefix is empty.
        String s=url.substring(url.lastIndexOf('/')+1);
        try {
            s=URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
           LogUtil.e(e.getMessage());
        }
        String filePath=url.substring(0,url.lastIndexOf("/")+1)+s;
        return filePath;
    }
}
