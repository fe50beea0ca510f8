/*
 * Shares one singleton and one thread pool between music catalogue GET requests and file
 * downloads. doGet appends a method name and a query to a fixed base URL, reads the body on the
 * pool, parses it into a ZJsonResponse, and posts the callbacks to the UI thread. doDownload
 * attaches the callback to the MusicInfo and runs a FileDownloader. Its size listener moves the
 * item's status through -1, 0 and 1 and fires the callback's events. When a download completes,
 * the item gets its local file path and is saved through MetaDbManager. exit stops only the most
 * recently created downloader.
 */
package com.bu54.teacher.music.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.music.util.MusicUtils;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.ClientError;
import com.bu54.teacher.net.vo.MusicInfo;
import com.bu54.teacher.net.zjson.ZIJsonFactory;
import com.bu54.teacher.net.zjson.ZJsonResponse;
import com.bu54.teacher.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class NetManager {
	
	public static final String METHOD_QUERY="query";
	public static final String METHOD_PLAYINFO="playinfo";
	
	/**
	 * Created lazily on first call; every caller shares this instance and its downloader field.
	 */
	private static NetManager instance;
	private FileDownloader mFileDownloader;
	/**
	 * Core size 1, at most 15 threads, and a SynchronousQueue that holds no tasks. With
	 * DiscardPolicy, a task submitted while all 15 threads are busy is dropped without error, and
	 * its callbacks never run.
	 */
	public static ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(1, 15,  
            5, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),  
            new ThreadPoolExecutor.DiscardPolicy()); 
	/**
	 * Downloaded files go into a bu54/music folder under external storage; completed items get
	 * this folder plus the generated file name as their URL.
	 */
	private String saveDir=Environment.getExternalStorageDirectory()+"/bu54/music/";  
	
	public static NetManager getInstance(){
		if(instance==null){
			instance=new NetManager();
		}
		return instance;
	}
	
    private final String BAIDU_APIS="http://apis.baidu.com/geekery/music/";
    private final String BAIDU_APIKEY="YOUR_BAIDU_APIKEY";
	
	/**
	 * With no network, onError then onFinshed run at once on the caller's thread and no request is
	 * made. Results are posted through runOnUiThread, so context must be an Activity. An I/O error
	 * posts onError then onFinshed; on an empty body or a null response, neither callback runs.
	 */
	public void doGet(final Context context,final String method,final String urlArg,final BaseRequestCallback callback){
		if(!isNetworkConnected(context)){
			callback.onError(ClientError.neterror.getCode(), "当前网络不可用,请检查网络链接");
			callback.onFinshed(ClientError.neterror.getCode(), "当前网络不可用,请检查网络链接");
			return;
		}
		
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				BufferedReader reader = null;  
				HttpURLConnection connection = null;
		        String result = null;  
		        StringBuffer sbf = new StringBuffer();  
		        String httpUrl = BAIDU_APIS+method+"?"+urlArg;  
		        LogUtil.d("request == "+httpUrl);
		        try {  
		        	// URLDecoder turns percent escapes back into characters and '+' into spaces
		        	// before the URL is opened.
		        	String address= URLDecoder.decode(httpUrl, "UTF-8");
		            URL url = new URL(address);  
		            connection = (HttpURLConnection) url.openConnection();  
		            connection.setRequestMethod("GET");  
		            connection.setRequestProperty("apikey", BAIDU_APIKEY);  
		            connection.connect();  
		            InputStream is = connection.getInputStream();  
		            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));  
		            String strRead = null;  
		            while ((strRead = reader.readLine()) != null) {  
		                // Lines are joined again with CRLF, so the body text differs from the raw
		                // response only in its line endings.
		                sbf.append(strRead);  
		                sbf.append("\r\n");  
		            }  
		            reader.close();  
		            result = sbf.toString();  
		            
		        } catch (Exception e) {  
		        	LogUtil.e(e.getMessage());
		        	((Activity)context).runOnUiThread(new Runnable() {
		        		@Override
		        		public void run() {
		        			callback.onError(ClientError.normal.getCode(), ClientError.normal.getMsg());
		        			callback.onFinshed(ClientError.normal.getCode(), ClientError.normal.getMsg());
		        		}
		        	});
		        } finally {
		        	if (reader != null) {
		        		try {
		        			reader.close();
		        		} catch (Exception ignored) {
		        		}
		        	}
		        	if (connection != null) {
		        		connection.disconnect();
		        	}
		        }  
		        LogUtil.d("response ==  "+result);
		        if(!TextUtils.isEmpty(result)){
		        	final ZJsonResponse response=getResponseFromJson(method,result);
		        	if(response!=null){
		        		((Activity)context).runOnUiThread(new Runnable() {
		        			@Override
		        			public void run() {
		        				callback.onSuccess(response.getCode(), response.getData());
		        				callback.onFinshed(response.getCode(), response.getData());
		        			}
		        		});
		        	}
		        }
			}
		});
    }
	
	/**
	 * Returns false for a null context or when there is no active network.
	 */
	private boolean isNetworkConnected(Context context) {  
        if (context != null) {  
            ConnectivityManager cm = (ConnectivityManager) context  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();  
            if (mNetworkInfo != null) {  
                return mNetworkInfo.isAvailable();  
            }  
        }  
        return false;  
    }  
	
	/**
	 * Returns null for a null or empty body. The code and msg fields are optional, and the method
	 * name is stored as the object id. A parse error is logged, and the response filled so far is
	 * still returned.
	 */
	private <T> ZJsonResponse<T> getResponseFromJson(String method,String json){
		ZJsonResponse<T> response= ZJsonResponse.getDefault();
		if(json==null||"".equals(json)){
			return null;
		}
		try{
			JSONObject object=new JSONObject(json);
			response.setObjId(method);
			if(object.has("code")){
				response.setCode(object.getInt("code"));
			}
			if(object.has("msg")){
				response.setMsg(object.getString("msg"));
			}
			Object dataObject=null;
			if(object.has("data")){
				dataObject=object.get("data");
			}
			// A missing data field returns the response without a payload.
			if(dataObject==null){
				return response;
			}
			ZIJsonFactory.getData(response, dataObject);
		}catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return response;
	}
	
	public void doDownload(final Context context,final String path,final MusicInfo mMusicInfo,final DownloadCallBack mCallBack){
		// The callback is stored on the item, so every later event is read back through
		// getCallback, and a caller that clears it stops the events.
		mMusicInfo.setCallback(mCallBack);
		mThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				// The listener's events are called directly, with no post to the UI thread.
				DownloadSizeListener mListener=new DownloadSizeListener() {
					
					@Override
					public void fileSize(int size) {	
						LogUtil.d("pwe", "file size == "+size);
						mMusicInfo.setFilesize(size);
					}
					
					@Override
					public void onDownloadSize(int size) {
						LogUtil.d("pwe",mMusicInfo.getFilename()+"_________  down size == "+size);
						// Example: 512 of 2048 bytes logs 25%.
						LogUtil.d("pwe","进度---- "+(int)((float)size/(float)mMusicInfo.getFilesize()*100)+"%");
						if(size>=0){
							mMusicInfo.setLoadsize(size);
							// Completion requires the reported size to equal the file size
							// exactly. Status becomes 1 and onSuccess fires, and only then does
							// the item get its local path and get saved to the database.
							if(size==mMusicInfo.getFilesize()){
								mMusicInfo.setDownloadStatus(1);
								if(mMusicInfo.getCallback()!=null){
									mMusicInfo.getCallback().onSuccess(mMusicInfo, "下载完成");
								}
								mMusicInfo.setUrl(saveDir+MusicUtils.crateFileName(path));
								MetaDbManager.getInstance(context).insertOrUpdateMusicInfo(mMusicInfo);
							}else{
								mMusicInfo.setDownloadStatus(0);
							}
						}else{
							// A negative size marks the item not downloaded and reports failure;
							// onLoading still follows below.
							mMusicInfo.setDownloadStatus(-1);
							if(mMusicInfo.getCallback()!=null){
                                mMusicInfo.getCallback().onFailure("下载失败");
                            }
						}
						// onLoading fires after every report, including the completed and failed
						// ones.
						if(mMusicInfo.getCallback()!=null){
							mMusicInfo.getCallback().onLoading(mMusicInfo);
						}
					}
				};
				try {
					// Each download replaces mFileDownloader, so exit later reaches only the
					// latest one.
					mFileDownloader=new FileDownloader(Bu54Application.getInstance().getApplicationContext(), path, new File(saveDir), 3);
					int fileSize=mFileDownloader.getFileSize();
					mListener.fileSize(fileSize);
					mFileDownloader.download(mListener);
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
					// Any setup or transfer exception is routed through the listener as size -1,
					// giving the same failure handling.
					mListener.onDownloadSize(-1);
				}
			}
		});
	}
	
	public void exit(){
		if (mFileDownloader!=null){
			mFileDownloader.exit();
		}
	}

}
